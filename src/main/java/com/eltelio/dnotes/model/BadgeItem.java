package com.eltelio.dnotes.model;

import f.g.c.o.e_2;

public final class BadgeItem {
    private final int count;
    private final e_2 badge;

    public BadgeItem(int count, e_2 badge) {
        this.count = count;
        this.badge = badge;
    }

    public final e_2 getBadge() {
        return this.badge;
    }

    public final int getCount() {
        return this.count;
    }
}
