/*
 * Sets up the process: it stores the application context in a static field, then on an IO
 * coroutine runs the version upgrade step and afterwards periodic maintenance. Both steps read the
 * same PreferenceStore and a SettingsPreferences built on it. The companion exposes the stored
 * context and a one-shot first-run flag.
 */
package com.eltelio.dnotes

import android.annotation.SuppressLint
import android.content.Context
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences
import com.eltelio.dnotes.service.AppVersionUpgradeManager
import com.eltelio.dnotes.service.MaintenanceRunner
import com.eltelio.dnotes.service.MaintenanceTasks
import com.eltelio.dnotes.util.AppLog
import com.eltelio.dnotes.util.prefs.PreferenceStore
import androidx.multidex.MultiDexApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class DNApplication : MultiDexApplication(), CoroutineScope {

    /**
     * Parent job of the coroutines launched through this scope; nothing here cancels it.
     */
    private val scope = Job()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + scope

    override fun onCreate() {
        super.onCreate()
        AppLog.logDebug("DNApplication", DNApplication::class.java.simpleName + " process created")
        // Must be assigned before launch, since the coroutine reads DNApplication.context when it
        // builds SettingsPreferences.
        DNApplication.context = applicationContext
        launch {
            val prefs = PreferenceStore.getInstance(this@DNApplication)
            val settings = SettingsPreferences(DNApplication.context, prefs)

            AppVersionUpgradeManager(this@DNApplication, prefs, settings).run()

            // Run periodic maintenance tasks
            val start = System.currentTimeMillis()
            val tasks: MaintenanceTasks = MaintenanceRunner(this@DNApplication, prefs, settings, start)
            try {
                // The runner decides whether the full task set or only the startup subset runs;
                // any exception from either is logged below rather than ending the coroutine.
                if (tasks.shouldRunOnStartup()) {
                    tasks.runAllTasks()
                } else {
                    tasks.runStartupTasks()
                }
                AppLog.logDebug(
                    "DNApplication",
                    "Finished running periodic maintenance tasks in " + (System.currentTimeMillis() - start) + " ms"
                )
            } catch (e: Exception) {
                AppLog.logException("DNApplication", "Could not run periodic maintenance tasks", e)
            }
        }
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var context: Context
            private set

        fun getAppContext(): Context = context

        private var firstRun = true

        /**
         * Returns true on the first call in the process and false on every later call, because the
         * flag is cleared before returning.
         */
        fun consumeFirstRun(): Boolean {
            if (firstRun) {
                firstRun = false
                return true
            }
            return firstRun
        }
    }
}
