package com.eltelio.dnotes.util;

/**
 * Callback for tasks that return a successful result.
 * @param <T> Type of result of the operation.
 */
public interface SuccessCallback<T> {
    /**
     * Operation has successfully finished with a result.
     *
     * @param value The resulting value of the operation.
     */
    void onSuccess(T value);
}
