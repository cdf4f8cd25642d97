/*
 * Saves a recorded backup time under the preference key of its kind by visiting the LastBackupDate
 * it is given.
 */
package com.eltelio.dnotes.backup;

import com.eltelio.dnotes.util.prefs.PreferenceStore;

public final class LastBackupDatePrefsWriter implements LastBackupDate.LastBackupDateListener {
    private final PreferenceStore prefsHelper;

    public LastBackupDatePrefsWriter(PreferenceStore prefsHelper) {
        this.prefsHelper = prefsHelper;
    }

    @Override
    public void onBackupDateRecorded(LastBackupDate lastBackupDate, long value) {
        // The visitor turns the kind into its key. All four branches store the same long value,
        // each under its own kind's key, and a new visitor is built for each call.
        lastBackupDate.accept(new LastBackupDate.LastBackupDateVisitor() {
            @Override
            public void visitDriveLastBackupDate(DriveLastBackupDate backup) {
                prefsHelper.putLong(backup.getPrefKey(), value);
            }

            @Override
            public void visitDriveAutoSyncLastBackupDate(DriveAutoSyncLastBackupDate backup) {
                prefsHelper.putLong(backup.getPrefKey(), value);
            }

            @Override
            public void visitLocalAutoBackupLastBackupDate(LocalAutoBackupLastBackupDate backup) {
                prefsHelper.putLong(backup.getPrefKey(), value);
            }

            @Override
            public void visitLocalLastBackupDate(LocalLastBackupDate backup) {
                prefsHelper.putLong(backup.getPrefKey(), value);
            }
        });
    }
}
