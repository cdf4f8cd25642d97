package com.eltelio.dnotes.event;

import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;

import m.z.d.k_2;

/**
 * Pairs the screen where an action happened with the action; both go through k_2.g before being
 * stored.
 */
public final class ActionEvent {
    
    private final EventScreen context;
    private final EventAction action;
    
    public ActionEvent(EventScreen context, EventAction action) {
        k_2.g(context, "context");
        k_2.g(action, "action");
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
