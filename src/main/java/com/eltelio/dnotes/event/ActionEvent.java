package com.eltelio.dnotes.event;

import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;

import kotlin.jvm.internal.Intrinsics;

/**
 * Pairs the screen where an action happened with the action; both go through Intrinsics.checkNotNullParameter before being
 * stored.
 */
public final class ActionEvent {
    
    private final EventScreen context;
    private final EventAction action;
    
    public ActionEvent(EventScreen context, EventAction action) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(action, "action");
        this.context = context;
        this.action = action;
    }
    
    public final EventAction getAction() {
        return this.action;
    }
    
    public final EventScreen getContext() {
        return this.context;
    }
}
