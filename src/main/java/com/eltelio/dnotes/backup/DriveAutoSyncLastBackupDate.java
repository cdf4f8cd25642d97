/*
 * Marks the time of the last automatic Drive sync backup, and holds the preference key that the
 * visitor uses to store it.
 */
package com.eltelio.dnotes.backup;

public final class DriveAutoSyncLastBackupDate implements LastBackupDate {
    private final String prefKey = "last_backup_date_auto_sync_drive";

    @Override
    public void accept(LastBackupDateVisitor visitor) {
        visitor.visitDriveAutoSyncLastBackupDate(this);
    }

    public String getPrefKey() {
        return this.prefKey;
    }
}
