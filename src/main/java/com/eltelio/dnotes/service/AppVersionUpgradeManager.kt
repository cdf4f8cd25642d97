package com.eltelio.dnotes.service

import android.content.Context
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever
import com.eltelio.dnotes.db.AttachmentTableHelper
import com.eltelio.dnotes.util.AppLog
import com.eltelio.dnotes.util.prefs.PreferenceStore
import com.eltelio.materialchecklist.ui.checklist.behavior.CheckedBehavior
import java.util.Locale

class AppVersionUpgradeManager(
    private val context: Context,
    private val prefsHelper: PreferenceStore,
    private val settingsRetriever: SettingsRetriever
) : ScheduledTask {

    /**
     * Runs the upgrade steps for apps whose previous version code is lower than the current one.
     *
     * @param oldVersionCode     The version code of the app previous to this upgrade.
     */
    private fun applyUpgradeSteps(oldVersionCode: Int) {

        if (oldVersionCode == 25) {
            // Upgrading from 25: resetting the date of the first launch
            prefsHelper.putLong("pref_rate_date_first_launched", 0L)
        }


        if (oldVersionCode < 27) {
            // Moving time to new key and removing old key

            val lastRefreshTime = prefsHelper.getLong("last_note_refresh_time", 0L)
            prefsHelper.remove("last_note_refresh_time")
            prefsHelper.putLong("last_periodic_app_refresh_date", lastRefreshTime)
        }

        if (oldVersionCode <= 35) {
            // Setting the missing mime types of all attachments at once
            AttachmentTableHelper.setMissingMimeTypes(context)
        }

        if (oldVersionCode == 38) {
            // Removing an obsolete preference
            prefsHelper.remove("backup_google_drive_show_warning")
        }

        if (oldVersionCode == 40) {
            // Storing  the checked item behavior preference in a new way while keeping the current value and removing old entry
            val oldValue = prefsHelper.getString("settings_checked_items_behavior", "1").toIntOrNull() ?: 1
            prefsHelper.remove("settings_checked_items_behavior")
            val oldValueIsInvalid = oldValue !in 1..2
            if (!oldValueIsInvalid) {
                val newValue = if (oldValue == 1) {
                    CheckedBehavior.MOVE_TO_BOTTOM_OF_CHECKED_ITEMS
                } else {
                    CheckedBehavior.MOVE_TO_TOP_OF_CHECKED_ITEMS
                }.name.lowercase(Locale.ROOT)
                prefsHelper.putString("settings_checked_items_behavior", newValue)
            }
        }
    }

    /**
     * Logic to run based on the app version
     */
    override fun run() {
        val oldVersionCode = settingsRetriever.getLastVersionCode()
        val newVersionCode = 45
        if (oldVersionCode < newVersionCode) {
            AppLog.logDebug("AppVersionUpgradeManagerImpl", "Running app version upgrade manager for upgrade from '$oldVersionCode' to '45'")
            applyUpgradeSteps(oldVersionCode)
            prefsHelper.putInt("last_version_code", newVersionCode)
        }
    }
}
