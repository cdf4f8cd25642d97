/*
 * Marks the time of the last automatic local backup, and holds the preference key that the visitor
 * uses to store it.
 */
package com.eltelio.dnotes.backup;

public final class LocalAutoBackupLastBackupDate implements LastBackupDate {
    private final String prefKey = "last_backup_date_local_auto_backup";

    @Override
    public void accept(LastBackupDateVisitor visitor) {
        visitor.visitLocalAutoBackupLastBackupDate(this);
    }

    public String getPrefKey() {
        return this.prefKey;
    }
}
