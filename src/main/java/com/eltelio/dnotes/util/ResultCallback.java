package com.eltelio.dnotes.util;

/**
 * Callback for tasks that return a successful result or an error.
 * @param <T> Type of result of the operation.
 */
public interface ResultCallback<T> extends SuccessCallback<T> {
    /**
     * Operation finished with an error.
     *
     * @param value The thrown error.
     */
    void onError(Throwable value);
}
