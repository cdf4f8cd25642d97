package com.eltelio.dnotes.service;

/**
 * Runs maintenance tasks such as refreshing alarms, cleaning up files
 * and resetting alarms after a backup restore is performed.
 */
public interface MaintenanceTasks {

    /**
     * Executes all the maintenance tasks.
     */
    void runAllTasks();

    /**
     * Executes the selected maintenance tasks on application startup.
     */
    void runStartupTasks();

    /**
     * Determines whether all maintenance tasks should run at app startup, based on whether required
     * threshold period has elapsed.
     *
     * @return Boolean determining whether all maintenance jobs should run
     */
    boolean shouldRunOnStartup();

    /**
     * Executes all maintenance tasks after a backup is restored.
     */
    void runAfterRestore();
}
