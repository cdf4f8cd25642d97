/*
 * Marks the time of the last manual local backup, and carries its preference key to a visitor.
 */
package com.eltelio.dnotes.backup;

public final class LocalLastBackupDate implements LastBackupDate {
    private final String prefKey = "last_backup_date_local";

    @Override
    public void accept(LastBackupDateVisitor visitor) {
        visitor.visitLocalLastBackupDate(this);
    }

    public String getPrefKey() {
        return this.prefKey;
    }
}
