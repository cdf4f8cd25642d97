/*
 * Immutable pair of a count and a MaterialDrawer StringHolder badge, both fixed at construction
 * and exposed only through getters.
 */
package com.eltelio.dnotes.model;

import com.mikepenz.materialdrawer.holder.StringHolder;

public final class BadgeItem {
    private final int count;
    private final StringHolder badge;

    public BadgeItem(int count, StringHolder badge) {
        this.count = count;
        this.badge = badge;
    }

    public final StringHolder getBadge() {
        return this.badge;
    }

    public final int getCount() {
        return this.count;
    }
}
