package com.eltelio.dnotes.service;

/**
 * A task that can be run.
 */
public interface ScheduledTask {

    /**
     * Runs this given task.
     */
    void run();
}
