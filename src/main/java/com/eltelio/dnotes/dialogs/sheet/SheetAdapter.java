/*
 * Turns a list of sheet items into RecyclerView rows, choosing a row layout and holder for each
 * item and filling it in. getItemViewType and onBindViewHolder both branch on the item's kind
 * through the SheetItem visitor, and the numeric view types must match the cases in
 * onCreateViewHolder. In grid mode every row uses the grid menu layout, so the list is expected to
 * hold only menu entries. Clicks on menu rows go to the selection listener. Clicks on switch rows
 * flip the item's checked state and then go to the toggle listener.
 */
package com.eltelio.dnotes.dialogs.sheet;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

class SheetAdapter extends RecyclerView.Adapter<SheetAdapter.ItemHolder> {

    /**
     * The list is kept as given, not copied, and adapter positions from the holders index straight
     * into it.
     */
    private final List<SheetItem> items;
    private final SheetBuilder.LayoutMode mode;
    private final SelectionListener itemListener;
    private final ItemListener toggleListener;
    /**
     * Supplies the text and tint colors used for enabled and disabled menu rows.
     */
    private final MenuEntry.ColorHelper colors;

    SheetAdapter(Context ctx, List<SheetItem> items, SheetBuilder.LayoutMode mode, SelectionListener itemListener, ItemListener toggleListener) {
        this.items = items;
        this.mode = mode;
        this.itemListener = itemListener;
        this.toggleListener = toggleListener;
        this.colors = new MenuEntry.ColorHelper(ctx);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Grid mode ignores viewType and always builds a menu item holder.
        switch (mode) {
            case GRID_MODE:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sheet_grid_item, parent, false);
                return new MenuItemHolder(itemView);
            case LIST_MODE:
                // The codes are 0 header, 1 sub-header, 2 menu item, 3 switch and 4 divider, as
                // set by getItemViewType. Any other code throws.
                switch (viewType) {
                    case 0: {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bottom_sheet_header, parent, false);
                        return new HeaderHolder(itemView);
                    }
                    case 1: {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bottom_sheet_header_sub, parent, false);
                        return new SubHeaderHolder(itemView);
                    }
                    case 2: {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bottom_sheet_menu_item, parent, false);
                        return new MenuItemHolder(itemView);
                    }
                    case 3: {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bottom_sheet_switch, parent, false);
                        return new SwitchHolder(itemView);
                    }
                    case 4: {
                        itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bottom_sheet_divider, parent, false);
                        return new DividerHolder(itemView);
                    }
                }
                throw new IllegalStateException(String.format("Unknown item view type '%d'", viewType));
            default:
                throw new IllegalStateException("Unsupported list mode (must be 'GRID_MODE' or 'LIST_MODE')");
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        final ItemHolder itemHolder = holder;
        SheetItem sheetItem = this.items.get(position);
        // Each visit casts the holder to the type that onCreateViewHolder made for the same view
        // type, so the two methods must stay in step.
        sheetItem.accept(new SheetItem.SheetItemVisitor() {
            @Override
            public void visitMenuItem(MenuEntry menuItem) {
                MenuItemHolder menuItemHolder = (MenuItemHolder) itemHolder;
                menuItemHolder.label.setText(menuItem.getTitle());
                // Disabled entries use the default color for the text and the fallback color for
                // the icon tint.
                menuItemHolder.label.setTextColor(menuItem.isEnabled() ? colors.getPrimaryTextColor() : colors.getDefaultColor());
                menuItemHolder.icon.setImageDrawable(menuItem.getIcon());
                // mutate gives this row its own drawable state, so the color filter does not
                // change other users of the same icon drawable.
                menuItemHolder.icon.getDrawable().mutate().setColorFilter(menuItem.isEnabled() ? colors.getIconTintColor() : colors.getFallbackColor(), PorterDuff.Mode.SRC_IN);

                // Holders are recycled, so both flags are set on every bind to clear a state left
                // by an earlier row. A disabled entry does not fire its click listener.
                menuItemHolder.itemView.setClickable(menuItem.isEnabled());
                menuItemHolder.itemView.setEnabled(menuItem.isEnabled());
            }

            @Override
            public void visitSubHeader(SubtitleItem subheaderItem) {
                ((SubHeaderHolder) itemHolder).subtitle.setText(subheaderItem.getTitle());
            }

            @Override
            public void visitHeader(TitleItem headerItem) {
                ((HeaderHolder) itemHolder).title.setText(headerItem.getTitle());
            }

            // Dividers have no content to bind.
            @Override
            public void visitDivider(SheetDivider divider) {
            }

            @Override
            public void visitSwitch(CheckableItem switchItem) {
                SwitchHolder switchHolder = (SwitchHolder) itemHolder;
                switchHolder.toggle.setText(switchItem.getTitle());
                // The checked state is set from the item on every bind, so a recycled switch row
                // does not keep an earlier row's state.
                switchHolder.toggle.setChecked(switchItem.isChecked());
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // An AtomicInteger serves as a mutable holder that the anonymous visitor can write,
        // because a captured local must be effectively final. Each visit sets exactly one code.
        final AtomicInteger viewType = new AtomicInteger();
        this.items.get(position).accept(new SheetItem.SheetItemVisitor() {
            @Override
            public void visitMenuItem(MenuEntry menuItem) {
                viewType.set(2);
            }

            @Override
            public void visitSubHeader(SubtitleItem subheaderItem) {
                viewType.set(1);
            }

            @Override
            public void visitHeader(TitleItem headerItem) {
                viewType.set(0);
            }

            @Override
            public void visitDivider(SheetDivider divider) {
                viewType.set(4);
            }

            @Override
            public void visitSwitch(CheckableItem switchItem) {
                viewType.set(3);
            }
        });
        return viewType.get();
    }

    /**
     * A common base type lets one adapter hold every kind of holder.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    private class HeaderHolder extends ItemHolder {
        private final TextView title;

        HeaderHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.text_bottom_sheet_header);
        }
    }

    private class SubHeaderHolder extends ItemHolder {
        private final TextView subtitle;

        SubHeaderHolder(View itemView) {
            super(itemView);
            this.subtitle = itemView.findViewById(R.id.text_bottom_sheet_header_sub);
        }
    }

    private class MenuItemHolder extends ItemHolder implements View.OnClickListener {
        private final ImageView icon;
        private final TextView label;

        MenuItemHolder(View itemView) {
            super(itemView);
            // The whole row is the click target, not just the icon or the label.
            itemView.setOnClickListener(this);
            this.icon = itemView.findViewById(R.id.image_bottom_sheet_menu_item);
            this.label = itemView.findViewById(R.id.text_bottom_sheet_menu_item);
        }

        @Override
        public void onClick(View v) {
            if (SheetAdapter.this.itemListener != null) {
                // getLayoutPosition picks the item shown in this row at the moment of the click.
                // The cast holds because only menu entries get this holder.
                SheetAdapter.this.itemListener.onSelect((MenuEntry) SheetAdapter.this.items.get(getLayoutPosition()));
            }
        }
    }

    private class SwitchHolder extends ItemHolder implements View.OnClickListener {
        private final Switch toggle;

        SwitchHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            this.toggle = (Switch) itemView.findViewById(R.id.switch_bottom_sheet_switch_item);
        }

        @Override
        public void onClick(View v) {
            if (SheetAdapter.this.toggleListener != null) {
                CheckableItem switchItem = (CheckableItem) SheetAdapter.this.items.get(getLayoutPosition());
                // The item's state is flipped first and the switch view is updated from it, so
                // model and view agree before the listener sees the item. With no toggle listener
                // set, a click changes nothing.
                switchItem.setChecked(!switchItem.isChecked());
                toggle.setChecked(switchItem.isChecked());
                SheetAdapter.this.toggleListener.onItem(switchItem);
            }
        }
    }

    /**
     * The divider layout holds no views that need binding.
     */
    private class DividerHolder extends ItemHolder {
        DividerHolder(View itemView) {
            super(itemView);
        }
    }
}
