/*
 * Runs a task's work on a shared pool of six worker threads, then passes its result to the task's
 * handle method on the given activity's UI thread. The pool is created on the first call and
 * reused afterwards.
 */
package com.eltelio.dnotes.async;

import android.app.Activity;

public final class BackgroundRunner {
    private static TaskExecutor executor;

    public static <T> void runInBackground(final Activity activity, final BackgroundTask<T> task) {
        getExecutor().submit(() -> {
            final T result = task.run();
            activity.runOnUiThread(() -> task.handle(result));
        });
    }

    private static TaskExecutor getExecutor() {
        if (executor == null) {
            executor = new TaskExecutor(6);
        }
        return executor;
    }

    public interface BackgroundTask<T> {
        T run();

        void handle(T result);
    }
}
