package com.eltelio.dnotes.clean.presentation.util;

import kotlin.coroutines.Continuation;

/**
 * Abstraction for checking network connectivity
 */
public interface ConnectivityChecker {
    /**
     * Checks if the device has an active internet connection.
     *
     * @return Boolean indicating online status
     */
    Object isOnline(Continuation<? super Boolean> $completion);
}
