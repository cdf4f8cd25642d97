/*
 * Builds a grid-style bottom sheet of attachment and note actions for one note, and shows it
 * straight away. A SheetBuilderImpl in grid mode collects the menu items and sends taps to the
 * SelectionListener given at construction. A SheetBuilder2 then places those items as custom
 * content under a styled title and produces the SheetView. The note changes only two things: which
 * reminder icon appears and the title colour. Each call to buildActionSheet creates and shows a
 * new sheet.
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

import kotlin.jvm.internal.Intrinsics;

public final class NoteActionSheet {
    private final Note note;
    private final boolean showShortcut;
    private final TypefaceProvider typefaceHelper;
    private final SelectionListener itemClickListener;

    public NoteActionSheet(Note mCurrentNote, boolean showShortcut, TypefaceProvider typefaceHelper, SelectionListener mItemClickListener) {
        this.note = mCurrentNote;
        this.showShortcut = showShortcut;
        this.typefaceHelper = typefaceHelper;
        this.itemClickListener = mItemClickListener;
    }

    /**
     * Each item is added with an id, a localized title and a drawable. The ids don't follow the
     * insertion order (camera 0, reminder 4, categorize 5, video 1, voice recording 3, files 2,
     * shortcut 6), so when editing an item keep its id, title and icon together.
     */
    public final SheetView buildActionSheet(AppCompatActivity activity) {
        SheetBuilderImpl builder = new SheetBuilderImpl(activity, SheetBuilder.LayoutMode.GRID_MODE, this.itemClickListener);
        String cameraTitle = activity.getString(R.string.menu_camera);
        Drawable cameraIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_camera_white);
        // Intrinsics.checkNotNull throws a NullPointerException if the drawable can't be loaded,
        // so a missing icon fails here rather than inside the builder.
        Intrinsics.checkNotNull(cameraIcon);
        builder.addMenuItem(0, cameraTitle, cameraIcon);

        String reminderTitle = activity.getString(R.string.nav_reminder);
        // A positive alarm value picks the alarm-on icon; 0 or a negative value picks the
        // add-alarm icon.
        Drawable reminderIcon = AppCompatResources.getDrawable(activity, note.getAlarm() > 0 ? R.drawable.ic_alarm_on_white : R.drawable.ic_add_alarm_white);
        Intrinsics.checkNotNull(reminderIcon);
        builder.addMenuItem(4, reminderTitle, reminderIcon);

        String categorizeTitle = activity.getString(R.string.md_categorize_as);
        Drawable categorizeIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_label_outline_white);
        Intrinsics.checkNotNull(categorizeIcon);
        builder.addMenuItem(5, categorizeTitle, categorizeIcon);

        String videoTitle = activity.getString(R.string.menu_video);
        Drawable videoIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_videocam_white);
        Intrinsics.checkNotNull(videoIcon);
        builder.addMenuItem(1, videoTitle, videoIcon);

        String voiceRecTitle = activity.getString(R.string.menu_voice_recording);
        Drawable voiceRecIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_mic_white);
        Intrinsics.checkNotNull(voiceRecIcon);
        builder.addMenuItem(3, voiceRecTitle, voiceRecIcon);

        String fileTitle = activity.getString(R.string.menu_files);
        Drawable fileIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_attach_file_white);
        Intrinsics.checkNotNull(fileIcon);
        builder.addMenuItem(2, fileTitle, fileIcon);

        // The shortcut item, id 6, is added only when the flag was set at construction; otherwise
        // the grid has six items.
        if (this.showShortcut) {
            String shortcutTitle = activity.getString(R.string.menu_shortcut);
            Drawable shortcutIcon = AppCompatResources.getDrawable(activity, R.drawable.ic_shortcut_white);
            Intrinsics.checkNotNull(shortcutIcon);
            builder.addMenuItem(6, shortcutTitle, shortcutIcon);
        }

        SheetBuilder2 sheetBuilder = new SheetBuilder2(activity);
        // The title text uses the note's legible colour for this activity and the typeface from
        // the provider.
        sheetBuilder.withTitleStyle(activity.getString(R.string.choose_action), this.note.getLegibleColor(activity), this.typefaceHelper.getTypeface());
        sheetBuilder.withCustomContent(builder);

        SheetView dialog = sheetBuilder.build();
        // The sheet is shown under a fixed tag before it is returned, so the returned view is
        // already on screen.
        dialog.show("sheet_editor_new_actions");
        return dialog;
    }
}
