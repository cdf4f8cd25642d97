/*
 * Builds a grid of actions for several selected notes and shows it in a titled bottom sheet. If
 * any note is locked, showMenu first asks for the stored PIN through PincodeSheet and opens the
 * grid only from that sheet's callback. showSheet fills a grid-mode SheetBuilderImpl through
 * addMenuItems, then wraps it as the custom content of a SheetBuilder2 sheet. addMenuItems chooses
 * one of two item sets. When no note is in the trash, it adds toggle items whose labels depend on
 * whether any note lacks the flag. Otherwise it adds only restore and permanent delete. Each item
 * carries a numeric id, and the SelectionListener passed in is attached to the grid builder.
 */
package com.eltelio.dnotes.dialog;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilderImpl;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.db.UserConfigTableHelper;
import com.eltelio.dnotes.model.Note;

import androidx.appcompat.content.res.AppCompatResources;

import com.annimon.stream.Stream;

import java.util.List;

public class MultiNoteMenu {

    private final List<Note> notes;
    private final SelectionListener listener;

    public MultiNoteMenu(List<Note> notes, SelectionListener listener) {
        this.notes = notes;
        this.listener = listener;
    }

    private void addMenuItems(FragmentActivity activity, SheetBuilder builder) {
        int drawableRes;
        String title;
        int menu;
        // allMatch is true for an empty list, so an empty selection gets the full set. A selection
        // that mixes trashed and untrashed notes gets the trash set.
        if (Stream.of(notes).allMatch(n -> n.isTrash() == 0)) {
            // The item offers "favorite" when at least one note is not a favourite, and
            // "unfavorite" only when all are. For example, three notes of which two are favourites
            // show favorite.
            boolean addToFavorite = Stream.of(notes).anyMatch(n -> n.isFavourite() == 0);
            title = activity.getString(addToFavorite ? R.string.nav_favorite : R.string.menu_unfavorite);
            drawableRes = addToFavorite ? R.drawable.ic_star_white : R.drawable.ic_star_border_white;
            Drawable favoriteDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItem(10, title, favoriteDrawable);


            // The same any-lacking rule applies to lock, archive and pin below.
            boolean lock = Stream.of(notes).anyMatch(n -> n.isLocked() == 0);
            title = activity.getString(lock ? R.string.menu_lock : R.string.menu_unlock);
            drawableRes = lock ? R.drawable.ic_lock_white : R.drawable.ic_lock_open_white;
            Drawable lockDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            // The label is still worked out, but the item's state is false when no PIN is stored.
            boolean enableLock = !TextUtils.isEmpty(UserConfigTableHelper.getPincode(activity));
            builder.addMenuItemWithState(20, title, lockDrawable, enableLock);

            boolean archive = Stream.of(notes).anyMatch(n -> n.isArchive() == 0);
            title = activity.getString(archive ? R.string.nav_archive : R.string.unarchive);
            drawableRes = archive ? R.drawable.ic_archive_white : R.drawable.ic_unarchive_white;
            Drawable archiveDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItem(30, title, archiveDrawable);

            title = activity.getString(R.string.md_categorize_as);
            Drawable catDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_label_outline_white);
            builder.addMenuItem(40, title, catDrawable);

            title = activity.getString(R.string.menu_delete);
            Drawable deleteDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_delete_white);
            builder.addMenuItem(90, title, deleteDrawable);

            title = activity.getString(R.string.nav_share);
            Drawable shareDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_share_white);
            builder.addMenuItem(70, title, shareDrawable);

            boolean keepNotification = Stream.of(notes).anyMatch(n -> n.isPinned() == 0);
            title = activity.getString(keepNotification ? R.string.menu_pin_as_notification : R.string.unpin_as_notification);
            drawableRes = keepNotification ? R.drawable.ic_pin_white : R.drawable.ic_pin_off_white;
            Drawable notificationDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItem(50, title, notificationDrawable);

            title = activity.getString(R.string.menu_make_a_copy);
            drawableRes = R.drawable.ic_content_copy_white;
            Drawable copyDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItem(60, title, copyDrawable);

            // Text size is added by the shared call after the branch, with id 80.
            title = activity.getString(R.string.menu_text_size);
            drawableRes = R.drawable.ic_format_size_white;
            menu = 80;
        } else {
            title = activity.getString(R.string.restore);
            drawableRes = R.drawable.ic_restore_white;
            Drawable restoreDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItem(100, title, restoreDrawable);

            // In the trash branch, the shared call adds id 110 with the delete-forever icon.
            menu = 110;
            title = activity.getString(R.string.menu_delete);
            drawableRes = R.drawable.ic_delete_forever_white;
        }
        // Holds the text-size icon after the first branch and the delete-forever icon after the
        // second.
        Drawable textSizeDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItem(menu, title, textSizeDrawable);
    }

    private void showSheet(FragmentActivity activity) {
        // The listener is attached to the grid builder, which receives the items before it is
        // wrapped in the sheet.
        SheetBuilderImpl menuBuilder = new SheetBuilderImpl(activity, SheetBuilder.LayoutMode.GRID_MODE, listener);
        addMenuItems(activity, menuBuilder);

        SheetBuilder2 builder = new SheetBuilder2(activity);
        builder.withTitle(activity.getString(R.string.choose_action));
        builder.withCustomContent(menuBuilder);
        SheetView sheet = builder.build();
        sheet.show("");
    }

    public void showMenu(FragmentActivity activity) {
        // One locked note is enough to require the PIN. The entered pin value is ignored, and the
        // callback only opens the grid.
        boolean verifyPincode = Stream.of(notes).anyMatch(n -> n.isLocked() == 1);
        if (verifyPincode) {
            new PincodeSheet(activity, PincodeSheet.PincodeState.EXISTING_PIN, UserConfigTableHelper.getPincode(activity), pin -> showSheet(activity))
                    .show(activity);
        } else {
            showSheet(activity);
        }
    }
}
