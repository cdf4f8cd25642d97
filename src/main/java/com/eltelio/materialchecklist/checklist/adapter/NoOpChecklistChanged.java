package com.eltelio.materialchecklist.checklist.adapter;

import m.t;
import m.z.d.l_2;

final class NoOpChecklistChanged extends l_2 implements m.z.c.a<t> {
    public static final NoOpChecklistChanged INSTANCE = new NoOpChecklistChanged();

    public final void run() {
    }

    NoOpChecklistChanged() {
        super(0);
    }

    @Override
    public t invoke() {
        run();
        return t.a;
    }
}
