package com.eltelio.dnotes.clean.presentation.util;

/**
 * Wrapper for events that should only be handled once
 */
public class Event<T> {
    private boolean handled;
    private final T content;

    public Event(T content) {
        this.content = content;
    }

    public final T getContentIfNotHandled() {
        if (this.handled) {
            return null;
        } else {
            this.handled = true;
            return this.content;
        }
    }
}
