/*
 * Marks the time of the last manual Drive backup, and carries its preference key to a visitor
 * through accept.
 */
package com.eltelio.dnotes.backup;

public final class DriveLastBackupDate implements LastBackupDate {
    private final String prefKey = "last_backup_date_drive";

    @Override
    public void accept(LastBackupDateVisitor visitor) {
        visitor.visitDriveLastBackupDate(this);
    }

    public String getPrefKey() {
        return this.prefKey;
    }
}
