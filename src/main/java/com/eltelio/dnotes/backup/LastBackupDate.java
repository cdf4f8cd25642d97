/*
 * Kinds of last-backup timestamp, sent through a visitor so that each kind can be handled
 * separately. A listener gets the kind and its time value.
 */
package com.eltelio.dnotes.backup;

public interface LastBackupDate {
    void accept(LastBackupDateVisitor lastBackupDateVisitor);

    interface LastBackupDateListener {
        void onBackupDateRecorded(LastBackupDate lastBackupDate, long value);
    }

    /**
     * Each implementing class calls exactly one of these methods from accept.
     */
    interface LastBackupDateVisitor {
        void visitDriveLastBackupDate(DriveLastBackupDate backup);
        void visitDriveAutoSyncLastBackupDate(DriveAutoSyncLastBackupDate backup);
        void visitLocalAutoBackupLastBackupDate(LocalAutoBackupLastBackupDate backup);
        void visitLocalLastBackupDate(LocalLastBackupDate backup);
    }
}
