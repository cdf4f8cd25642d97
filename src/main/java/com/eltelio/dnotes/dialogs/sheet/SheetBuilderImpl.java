/*
 * Collects sheet items, added one by one or taken from an inflated menu resource, and shows them
 * in a dialog's RecyclerView. The adding methods append to the list in call order and return this
 * for chaining; sub-headers, switches and dividers are refused in grid mode. show first appends
 * the items of any inflated menu. It then wraps both listeners so the dialog is dismissed before
 * they run, and picks a grid or linear layout.
 */
package com.eltelio.dnotes.dialogs.sheet;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;

import java.util.ArrayList;
import java.util.List;

public class SheetBuilderImpl implements SheetBuilder {

    private final Activity activity;
    private final SheetBuilder.LayoutMode mode;
    private final SelectionListener itemListener;
    private final ItemListener toggleListener;
    private final List<SheetItem> items;

    /**
     * Set only by inflateMenu. While it is null, show uses the directly added items alone.
     */
    private Menu menu;

    public SheetBuilderImpl(Activity ctx, SheetBuilder.LayoutMode mode, SelectionListener listener) {
        this.activity = ctx;
        this.mode = mode;
        this.itemListener = listener;
        // Without a toggle listener, a switch click still flips the item and dismisses the dialog,
        // but nothing else is notified.
        this.toggleListener = null;
        this.items = new ArrayList<>();
    }

    public SheetBuilderImpl(Activity ctx, SheetBuilder.LayoutMode mode, SelectionListener listener, ItemListener toggleListener) {
        this.activity = ctx;
        this.mode = mode;
        this.itemListener = listener;
        this.toggleListener = toggleListener;
        this.items = new ArrayList<>();
    }

    /**
     * This method is not part of SheetBuilder, so callers need this class itself to add
     * sub-headers.
     */
    public SheetBuilder addSubHeader(String title) {
        if (this.mode == SheetBuilder.LayoutMode.GRID_MODE) {
            throw new UnsupportedOperationException("Header sub list items are not supported in grid mode");
        }
        this.items.add(new SubtitleItem(title));
        return this;
    }

    @Override
    public SheetBuilder addSwitch(int id, String title, boolean isChecked) {
        if (this.mode == SheetBuilder.LayoutMode.GRID_MODE) {
            throw new UnsupportedOperationException("Switch items are not supported in grid mode");
        }
        this.items.add(new CheckableItem(id, title, isChecked));
        return this;
    }

    @Override
    public SheetBuilder addDivider() {
        if (this.mode == SheetBuilder.LayoutMode.GRID_MODE) {
            throw new UnsupportedOperationException("Divider list items are not supported in grid mode");
        }
        this.items.add(new SheetDivider());
        return this;
    }

    @Override
    public SheetBuilder addMenuItem(int id, String title, Drawable icon) {
        // Menu entries are the only kind accepted in both layout modes.
        this.items.add(new MenuEntry(id, title, icon));
        return this;
    }

    @Override
    public SheetBuilder addMenuItemWithState(int id, String title, Drawable icon, boolean isEnabled) {
        this.items.add(new MenuEntry(id, title, icon, isEnabled));
        return this;
    }

    public SheetBuilder inflateMenu(int menu) {
        // The View and PopupMenu here serve only to obtain an empty Menu and a MenuInflater; the
        // popup is not shown.
        View v = new View(this.activity);
        PopupMenu popup = new PopupMenu(this.activity, v);
        this.menu = popup.getMenu();
        popup.getMenuInflater().inflate(menu, this.menu);
        return this;
    }

    @Override
    public void show(Dialog dialog) {
        SheetAdapter adapter;
        if (this.menu != null) {
            // Menu items are appended after any items added directly, so the added items come
            // first.
            buildItemsFromMenu();
        }

        // The dialog's layout must contain a view with this id, or the calls below fail on null.
        RecyclerView recyclerView = dialog.findViewById(R.id.recycler_view);
        recyclerView.setVisibility(View.VISIBLE);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);

        // Both wrappers dismiss the dialog before anything else, and they pass the click on only
        // when the outer listener is set.
        adapter = new SheetAdapter(this.activity, this.items, this.mode, r -> {
            dialog.dismiss();
            if (itemListener != null) {
                itemListener.onSelect(r);
            }
        }, t -> {
                    dialog.dismiss();
                    if (toggleListener != null) {
                        toggleListener.onItem(t);
                    }
                });

        switch (this.mode) {
            case GRID_MODE:
                int columns = this.activity.getResources().getInteger(R.integer.default_grid_item_columns);
                // Limits the column count to the item count; for example, a resource value of 4
                // with 2 items gives 2 columns. An empty list keeps the resource value, so the
                // grid never gets zero columns.
                if (columns > this.items.size() && !this.items.isEmpty()) {
                    columns = this.items.size();
                }
                recyclerView.setLayoutManager(new GridLayoutManager(this.activity, columns));
                // The value -2 is WRAP_CONTENT, so the grid takes only the width and height its
                // items need.
                recyclerView.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
                break;
            case LIST_MODE:
                recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                break;
            default:
                throw new IllegalStateException("Unsupported list mode (must be 'GRID_MODE' or 'LIST_MODE')");
        }
        recyclerView.setAdapter(adapter);
    }

    private void buildItemsFromMenu() {
        // Stays true until a visible submenu item has been added
        boolean hasNoSectionYet = true;
        // Only visible top-level items are used. A plain item becomes one entry, and a submenu
        // becomes an optional title row followed by its visible items.
        for (int i = 0; i < this.menu.size(); i++) {
            MenuItem menuItem = this.menu.getItem(i);
            if (menuItem.isVisible()) {
                int j;
                if (menuItem.hasSubMenu()) {
                    SubMenu subMenu = menuItem.getSubMenu();
                    // A divider goes before a submenu only after an earlier submenu has added a
                    // visible item. For a menu of A, then sub X with x1, then sub Y with y1, the
                    // result is A, X title, x1, divider, Y title, y1. Grid mode throws only when
                    // such a divider would be needed.
                    if (!(i == 0 || hasNoSectionYet)) {
                        if (this.mode == SheetBuilder.LayoutMode.GRID_MODE) {
                            throw new IllegalArgumentException("Grid mode can't have submenus. Use list mode instead");
                        }
                        this.items.add(new SheetDivider());
                    }

                    CharSequence title = menuItem.getTitle();
                    // A submenu without a title gets no header row.
                    if (!TextUtils.isEmpty(title)) {
                        this.items.add(new TitleItem(title.toString()));
                    }

                    for (j = 0; j < subMenu.size(); j++) {
                        menuItem = subMenu.getItem(j);
                        if (menuItem.isVisible()) {
                            this.items.add(new MenuEntry(menuItem));
                            hasNoSectionYet = false;
                        }
                    }
                } else {
                    this.items.add(new MenuEntry(menuItem));
                }
            }
        }
    }
}
