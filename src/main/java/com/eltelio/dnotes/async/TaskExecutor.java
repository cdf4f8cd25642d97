/*
 * Wraps a fixed pool of worker threads sized by the constructor argument. submit hands a runnable
 * to the pool and returns this instance so that calls can be chained.
 */
package com.eltelio.dnotes.async;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TaskExecutor {

    private final ExecutorService executorService;

    TaskExecutor(int parallel) {
        executorService = Executors.newFixedThreadPool(parallel);
        new ArrayList<>();
    }

    public TaskExecutor submit(Runnable task) {
        if (executorService != null) {
            executorService.execute(task);
        }
        return this;
    }
}
