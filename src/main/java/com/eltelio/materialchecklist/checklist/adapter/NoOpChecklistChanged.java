/*
 * A shared callback that takes no arguments and does nothing. It is the starting value of the
 * checklist-changed listener, so that listener is never null. invoke runs the empty run method and
 * returns Unit.
 */
package com.eltelio.materialchecklist.checklist.adapter;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpChecklistChanged extends Lambda<Unit> implements Function0<Unit> {
    public static final NoOpChecklistChanged INSTANCE = new NoOpChecklistChanged();

    public final void run() {
    }

    NoOpChecklistChanged() {
        // Arity 0 matches Function0.
        super(0);
    }

    @Override
    public Unit invoke() {
        run();
        return Unit.INSTANCE;
    }
}
