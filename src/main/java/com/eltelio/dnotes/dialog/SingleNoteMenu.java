/*
 * Builds the action grid for one note and shows it in a titled bottom sheet. As with
 * MultiNoteMenu, a locked note first goes through PincodeSheet, and showSheet runs only from its
 * callback. For a trashed note, addMenuItems first adds restore (111) and permanent delete (112).
 * It then adds the regular items with addMenuItemWithState, passing addExtendedMenu as the state,
 * which is false for a trashed note. Regular delete (110) is added only outside the trash. The
 * showSelect flag decides where Select (170) appears, and the shortcut item is added only on API
 * 26 and above.
 */
package com.eltelio.dnotes.dialog;

import android.graphics.drawable.Drawable;
import android.os.Build;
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

public class SingleNoteMenu {

    private final Note note;
    /**
     * Never hides Select; it only moves it. True adds Select right after categorize, false adds it
     * after export, so id 170 is added exactly once either way.
     */
    private final boolean showSelect;
    private final SelectionListener listener;

    public SingleNoteMenu(Note note, boolean showSelect, SelectionListener listener) {
        this.note = note;
        this.showSelect = showSelect;
        this.listener = listener;
    }

    private void addMenuItems(FragmentActivity activity, SheetBuilder builder) {
        String title;
        int drawableRes;
        int menu;
        // True when the note is not in the trash. It is passed as the state of most items below.
        boolean addExtendedMenu = note.isTrash() == 0;
        if (!addExtendedMenu) {
            title = activity.getString(R.string.restore);
            drawableRes = R.drawable.ic_restore_white;
            Drawable restoreDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            // Uses 111 and 112 because this method uses 100 for text size and 110 for ordinary
            // delete.
            builder.addMenuItem(111, title, restoreDrawable);

            menu = 112;
            title = activity.getString(R.string.menu_delete);
            drawableRes = R.drawable.ic_delete_forever_white;
            Drawable deleteDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItem(menu, title, deleteDrawable);
        }

        title = activity.getString(note.isFavourite() == 0 ? R.string.nav_favorite : R.string.menu_unfavorite);
        drawableRes = note.isFavourite() == 0 ? R.drawable.ic_star_white : R.drawable.ic_star_border_white;
        Drawable favoriteDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        // The label and icon offer favourite when isFavourite is 0 and unfavourite otherwise. The
        // state is false for a trashed note.
        builder.addMenuItemWithState(10, title, favoriteDrawable, addExtendedMenu);

        title = activity.getString(note.isLocked() == 0 ? R.string.menu_lock : R.string.menu_unlock);
        drawableRes = note.isLocked() == 0 ? R.drawable.ic_lock_white : R.drawable.ic_lock_open_white;
        Drawable lockDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        // Equals a stored PIN and not trashed. For example, a trashed note with a PIN gets false,
        // and an untrashed note without a PIN also gets false.
        boolean enableLock = !(TextUtils.isEmpty(UserConfigTableHelper.getPincode(activity)) || !addExtendedMenu);
        builder.addMenuItemWithState(20, title, lockDrawable, enableLock);

        title = activity.getString(R.string.nav_reminder);
        // The label stays the same, and only the icon shows whether an alarm is set (getAlarm() >
        // 0).
        drawableRes = note.getAlarm() > 0 ? R.drawable.ic_alarm_on_white : R.drawable.ic_add_alarm_white;
        Drawable reminderDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(160, title, reminderDrawable, addExtendedMenu);

        title = activity.getString(note.isArchive() == 0 ? R.string.nav_archive : R.string.unarchive);
        drawableRes = note.isArchive() == 0 ? R.drawable.ic_archive_white : R.drawable.ic_unarchive_white;
        Drawable archiveDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(30, title, archiveDrawable, addExtendedMenu);

        title = activity.getString(R.string.md_categorize_as);
        Drawable catDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_label_outline_white);
        builder.addMenuItemWithState(40, title, catDrawable, addExtendedMenu);

        if (showSelect) {
            title = activity.getString(R.string.menu_select);
            Drawable selectDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_select_all_white);
            builder.addMenuItem(170, title, selectDrawable);
        }
        // Trashed notes get permanent delete (112) above instead, so exactly one delete item is
        // present.
        if (addExtendedMenu) {
            title = activity.getString(R.string.menu_delete);
            Drawable deleteDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_delete_white);
            builder.addMenuItem(110, title, deleteDrawable);
        }

        title = activity.getString(R.string.nav_share);
        Drawable shareDrawable = AppCompatResources.getDrawable(activity, R.drawable.ic_share_white);
        builder.addMenuItemWithState(70, title, shareDrawable, addExtendedMenu);

        title = activity.getString(R.string.menu_camera);
        drawableRes = R.drawable.ic_camera_white;
        Drawable cameraDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(120, title, cameraDrawable, addExtendedMenu);

        title = activity.getString(R.string.menu_voice_recording);
        drawableRes = R.drawable.ic_mic_white;
        Drawable voiceDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(130, title, voiceDrawable, addExtendedMenu);

        // True when the note is not pinned, so the item then offers to pin it.
        boolean keepNotification = note.isPinned() == 0;
        title = activity.getString(keepNotification ? R.string.menu_pin_as_notification : R.string.unpin_as_notification);
        drawableRes = keepNotification ? R.drawable.ic_pin_white : R.drawable.ic_pin_off_white;
        Drawable notificationDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(50, title, notificationDrawable, addExtendedMenu);

        title = activity.getString(R.string.menu_export_as);
        drawableRes = R.drawable.ic_export_white;
        Drawable exportDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(80, title, exportDrawable, addExtendedMenu);

        if (!showSelect) {
            title = activity.getString(R.string.menu_select);
            drawableRes = R.drawable.ic_select_all_white;
            Drawable selectDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItem(170, title, selectDrawable);

        }
        title = activity.getString(R.string.menu_video);
        drawableRes = R.drawable.ic_videocam_white;
        Drawable videoDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(140, title, videoDrawable, addExtendedMenu);

        title = activity.getString(R.string.menu_files);
        drawableRes = R.drawable.ic_attach_file_white;
        Drawable filesDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(150, title, filesDrawable, addExtendedMenu);

        title = activity.getString(R.string.menu_make_a_copy);
        drawableRes = R.drawable.ic_content_copy_white;
        Drawable copyDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(60, title, copyDrawable, addExtendedMenu);

        title = activity.getString(R.string.menu_copy_content);
        drawableRes = R.drawable.ic_clipboard_white;
        Drawable clipDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(90, title, clipDrawable, addExtendedMenu);

        title = activity.getString(R.string.menu_text_size);
        drawableRes = R.drawable.ic_format_size_white;
        Drawable sizeDrawable = AppCompatResources.getDrawable(activity, drawableRes);
        builder.addMenuItemWithState(100, title, sizeDrawable, addExtendedMenu);

        // Shortcut is added only on Android O (API 26) and later, so older devices see one item
        // fewer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            title = activity.getString(R.string.menu_shortcut);
            drawableRes = R.drawable.ic_shortcut_white;
            Drawable shortcutDrawable = AppCompatResources.getDrawable(activity, drawableRes);
            builder.addMenuItemWithState(180, title, shortcutDrawable, addExtendedMenu);
        }
    }

    private void showSheet(FragmentActivity activity) {
        SheetBuilderImpl menuBuilder = new SheetBuilderImpl(activity, SheetBuilder.LayoutMode.GRID_MODE, listener);
        // The grid builder is filled before it is passed as custom content.
        addMenuItems(activity, menuBuilder);

        SheetBuilder2 builder = new SheetBuilder2(activity);
        builder.withTitle(activity.getString(R.string.choose_action));
        builder.withCustomContent(menuBuilder);
        SheetView sheet = builder.build();
        sheet.show("");
    }

    public void showMenu(FragmentActivity activity) {
        // Only the value 1 triggers the PIN check, and any other value opens the grid directly.
        if (note.isLocked() == 1) {
            new PincodeSheet(activity, PincodeSheet.PincodeState.EXISTING_PIN, UserConfigTableHelper.getPincode(activity), pin -> showSheet(activity))
                    .show(activity);
        } else {
            showSheet(activity);
        }
    }
}
