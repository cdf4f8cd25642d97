/*
 * Builds and shows the action sheet for a single note. createDialog fills a grid SheetBuilder with
 * one entry per action, and each label and icon follows the note's current flags. It then wraps
 * the grid in a SheetBuilder2 titled in the note's legible color and shows it under a fixed tag.
 * Selections go straight to the listener given to the constructor, which tells the actions apart
 * by each entry's numeric id.
 */
package com.eltelio.dnotes.dialog;

import android.graphics.drawable.Drawable;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.dialogs.sheet.SelectionListener;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilder2;
import com.eltelio.dnotes.dialogs.sheet.SheetBuilderImpl;
import com.eltelio.dnotes.dialogs.sheet.SheetView;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.util.TypefaceProvider;

import java.util.Objects;

public final class NoteOptionsSheet {

    /**
     * Read only while the menu is being built, so each sheet reflects the note's flags at the
     * moment createDialog runs.
     */
    private final Note note;
    private final TypefaceProvider typefaceHelper;
    /**
     * Handed to the grid builder; it receives the ids set in populateMenu, such as 0 for the
     * favourite toggle and 13 for delete.
     */
    private final SelectionListener itemClickListener;

    public NoteOptionsSheet(Note currentNote,
                                TypefaceProvider typefaceProvider,
                                SelectionListener selectionListener) {
        this.note = currentNote;
        this.typefaceHelper = typefaceProvider;
        this.itemClickListener = selectionListener;
    }

    // The first argument of each menu entry is the item id reported to the click listener.
    private void populateMenu(AppCompatActivity activity, SheetBuilder menu) {
        // Flags are ints, and any nonzero value means the flag is set. A favourite note gets the
        // unfavourite label and any other note gets the favourite label, so the entry offers the
        // opposite of the current state.
        String favoriteLabel = activity.getString(note.isFavourite() != 0
                ? R.string.menu_unfavorite
                : R.string.nav_favorite);
        // The icon is chosen from the same flag, so the label and the icon describe the same
        // action.
        Drawable favoriteIcon = AppCompatResources.getDrawable(activity,
                note.isFavourite() != 0
                        ? R.drawable.ic_star_border_white
                        : R.drawable.ic_star_white);
        // getDrawable can return null; requireNonNull then stops the build with an exception
        // instead of adding an entry without an icon.
        Objects.requireNonNull(favoriteIcon);
        menu.addMenuItem(0, favoriteLabel, favoriteIcon);

        String lockLabel = activity.getString(note.isLocked() != 0
                ? R.string.menu_unlock
                : R.string.menu_lock);
        Drawable lockIcon = AppCompatResources.getDrawable(activity,
                note.isLocked() != 0
                        ? R.drawable.ic_lock_open_white
                        : R.drawable.ic_lock_white);
        Objects.requireNonNull(lockIcon);
        menu.addMenuItem(1, lockLabel, lockIcon);

        // Archive works the same way: an archived note offers unarchive, and any other note offers
        // archive.
        String archiveLabel = activity.getString(note.isArchive() != 0
                ? R.string.unarchive
                : R.string.nav_archive);
        Drawable archiveIcon = AppCompatResources.getDrawable(activity,
                note.isArchive() != 0
                        ? R.drawable.ic_unarchive_white
                        : R.drawable.ic_archive_white);
        Objects.requireNonNull(archiveIcon);
        menu.addMenuItem(2, archiveLabel, archiveIcon);

        String shareLabel = activity.getString(R.string.nav_share);
        Drawable shareIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_share_white);
        Objects.requireNonNull(shareIcon);
        menu.addMenuItem(3, shareLabel, shareIcon);

        // The pin entry, id 7, appears only for notes that are not new, so a new note's sheet has
        // one entry fewer.
        if (!note.isNew()) {
            String pinLabel = activity.getString(note.isPinned() != 0
                    ? R.string.unpin_as_notification
                    : R.string.menu_pin_as_notification);
            Drawable pinIcon = AppCompatResources.getDrawable(activity,
                    note.isPinned() != 0
                            ? R.drawable.ic_pin_off_white
                            : R.drawable.ic_pin_white);
            Objects.requireNonNull(pinIcon);
            menu.addMenuItem(7, pinLabel, pinIcon);
        }

        String deleteLabel = activity.getString(R.string.menu_delete);
        Drawable deleteIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_delete_white);
        Objects.requireNonNull(deleteIcon);
        // Display order differs from id order: delete, id 13, comes before convert, id 8, so the
        // listener has to go by id, not by position.
        menu.addMenuItem(13, deleteLabel, deleteIcon);

        String convertLabel = activity.getString(note.isChecklist() != 0
                ? R.string.menu_convert_to_text_note
                : R.string.menu_convert_to_checklist);
        Drawable convertIcon = AppCompatResources.getDrawable(activity,
                note.isChecklist() != 0
                        ? R.drawable.ic_notes_white
                        : R.drawable.ic_check_box_white);
        Objects.requireNonNull(convertIcon);
        menu.addMenuItem(8, convertLabel, convertIcon);

        String speakLabel = activity.getString(R.string.menu_speak_aloud);
        Drawable speakIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_volume_up_white);
        Objects.requireNonNull(speakIcon);
        // The last argument is true only when the content is shorter than 3999 characters: a
        // 3998-character note passes true and a 3999-character note passes false.
        menu.addMenuItemWithState(11, speakLabel, speakIcon,
                note.getContent().length() < 3999);

        String speechLabel = activity.getString(R.string.menu_speech_input);
        Drawable speechIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_speaker_notes_white);
        Objects.requireNonNull(speechIcon);
        menu.addMenuItem(12, speechLabel, speechIcon);

        String copyLabel = activity.getString(R.string.menu_copy_content);
        Drawable copyIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_clipboard_white);
        Objects.requireNonNull(copyIcon);
        menu.addMenuItem(10, copyLabel, copyIcon);

        String exportLabel = activity.getString(R.string.menu_export_as);
        Drawable exportIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_export_white);
        Objects.requireNonNull(exportIcon);
        menu.addMenuItem(5, exportLabel, exportIcon);

        String textSizeLabel = activity.getString(R.string.menu_text_size);
        Drawable textSizeIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_format_size_white);
        Objects.requireNonNull(textSizeIcon);
        menu.addMenuItem(9, textSizeLabel, textSizeIcon);

        String readModeLabel = activity.getString(R.string.menu_read_mode);
        Drawable readModeIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_chrome_reader_mode_white);
        Objects.requireNonNull(readModeIcon);
        menu.addMenuItem(6, readModeLabel, readModeIcon);

        String copyNoteLabel = activity.getString(R.string.menu_make_a_copy);
        Drawable copyNoteIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_content_copy_white);
        Objects.requireNonNull(copyNoteIcon);
        menu.addMenuItem(4, copyNoteLabel, copyNoteIcon);

        String discardLabel = activity.getString(R.string.menu_discard_changes);
        Drawable discardIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_undo_white);
        Objects.requireNonNull(discardIcon);
        menu.addMenuItem(14, discardLabel, discardIcon);
    }

    /**
     * Builds, shows and returns the sheet in one call, so callers receive a dialog that is already
     * on screen. Each call builds a fresh menu from the note's current state.
     */
    public final SheetView createDialog(AppCompatActivity activity) {
        // Grid layout, with the constructor's listener attached before any entry is added.
        SheetBuilder menu = new SheetBuilderImpl(activity,
                SheetBuilder.LayoutMode.GRID_MODE, itemClickListener);
        populateMenu(activity, menu);

        SheetBuilder2 sheet = new SheetBuilder2(activity);
        // The title uses the note's legible color and the provider's typeface, both read at build
        // time.
        sheet.withTitleStyle(activity.getString(R.string.choose_action),
                note.getLegibleColor(activity), typefaceHelper.getTypeface());
        sheet.withCustomContent(menu);

        SheetView dialog = sheet.build();
        // Shown under a fixed tag that is the same for every note.
        dialog.show("sheet_editor_options");
        return dialog;
    }
}
