/*
 * Binds note rows from a database cursor into list item views and tracks which notes are selected.
 * Each bind reads the row's columns, looks up the category title and a capped set of attachments,
 * and hands a NoteItem to the holder together with the size and user display settings. The user
 * settings and the attachment cap are snapshots taken at construction and retaken only by
 * refreshSettings. Selection lives in a LiveData list of note ids; every change stores a new list
 * and redraws all rows so each holder sees the new state.
 */
package com.eltelio.dnotes.features.main.list.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.adapters.CursorRecyclerAdapter;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.db.AttachmentTableHelper;
import com.eltelio.dnotes.db.CategoryTableHelper;
import com.eltelio.dnotes.ui.model.note.NoteDisplaySettings;
import com.eltelio.dnotes.ui.model.note.NoteItem;
import com.eltelio.dnotes.ui.model.note.NoteUserDisplaySettings;
import com.eltelio.dnotes.notelist.viewholder.NoteViewHolder;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.MediaFilter;
import com.eltelio.dnotes.model.SortOrder;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.DateTimeUtils;
import com.eltelio.dnotes.util.TypefaceProvider;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class NoteListAdapter extends CursorRecyclerAdapter<NoteViewHolder>  {
    private final NoteDisplaySettings sizeConfig;
    private final SettingsRetriever settingsRetriever;
    private final TypefaceProvider typefaceHelper;
    /**
     * Ids of the selected notes; starts as an empty list, and observers of getSelectedIds see each
     * replacement list.
     */
    private MutableLiveData<List<Integer>> selectedIds;
    private NoteUserDisplaySettings noteSettings;
    /**
     * Maximum number of attachments fetched per note on each bind.
     */
    private int itemLimit;


    /**
     * With the photos-and-videos preview every attachment is loaded (cap Integer.MAX_VALUE); any
     * other preview type uses the resource default, so a resource value of 3 limits each row to 3
     * attachments.
     */
    private int computeItemLimit() {
        return noteSettings.getAttachmentPreviewType() == MediaFilter.PHOTOS_AND_VIDEOS
                ? Integer.MAX_VALUE
                : sizeConfig.getMaxNumberOfAttachmentsToLoad();
    }

    /**
     * Reads every setting from the retriever at call time; the arguments are positional, so their
     * order must match the NoteUserDisplaySettings constructor.
     */
    private NoteUserDisplaySettings buildNoteSettings() {
        int previewLines = settingsRetriever.getNotePreviewLines();
        SortOrder sortOrder = SortOrder.Companion.fromValue(settingsRetriever.getTimestampType());
        MediaFilter previewType = MediaFilter.Companion.fromValue(settingsRetriever.getAttachmentPreviewType());
        boolean categoryVisible = settingsRetriever.isDarkNoteCards();
        boolean reminderVisible = settingsRetriever.isGradientNoteCards();
        boolean checklistPreviewEnabled = settingsRetriever.isContrastingTextColor();
        String formatter = DateTimeUtils.getDateFormatPattern();
        Typeface typeface = typefaceHelper.getTypeface();
        return new NoteUserDisplaySettings(
                previewLines,
                sortOrder,
                previewType,
                categoryVisible,
                reminderVisible,
                checklistPreviewEnabled,
                formatter,
                typeface
                );
    }

    public NoteListAdapter(Context context, SettingsRetriever settingsRetriever, TypefaceProvider typefaceHelper) {
        super((Cursor) null);
        this.settingsRetriever = settingsRetriever;
        this.typefaceHelper = typefaceHelper;
        Resources resources = context.getResources();
        // Size settings come from integer resources and, unlike the user settings, are never
        // rebuilt by refreshSettings.
        this.sizeConfig = new NoteDisplaySettings(
                context.getResources()
                        .getInteger(R.integer.default_flex_box_text_size_offset),
                resources.getInteger(R.integer.default_note_title_text_size_offset),
                resources.getInteger(R.integer.default_number_of_attachments_to_load),
                resources.getInteger(R.integer.default_max_number_of_attachment_preview_thumbnails)
            );
        // noteSettings must exist before computeItemLimit runs, since that reads its preview type.
        this.noteSettings = buildNoteSettings();
        this.itemLimit = computeItemLimit();
        // Stable ids let RecyclerView keep views tied to their items across the full redraws that
        // selection changes trigger.
        setHasStableIds(true);
        this.selectedIds = new MutableLiveData();
        selectedIds.setValue(CollectionsKt.emptyList());
    }

    /**
     * Does not redraw; rows already bound keep their old look until they are bound again.
     */
    public final void refreshSettings() {
        this.noteSettings = buildNoteSettings();
        this.itemLimit = computeItemLimit();
    }

    public void setSelectedIds(List<Integer> intList) {

        // The given list is stored as is, then all rows are redrawn.
        selectedIds.setValue(intList);
        notifyDataSetChanged();
    }

    public LiveData<List<Integer>> getSelectedIds() {
        return selectedIds;
    }

    

    public void selectId(int id) {
        List<Integer> intList = selectedIds.getValue();

        List<Integer> arr = null;
        if (intList != null) {
            // Copied because the stored list may be the immutable empty list, and LiveData
            // receives a new list rather than a mutated one.
            arr = CollectionsKt.toMutableList(intList);
        }
        // A null value or an id already selected changes nothing and triggers no redraw.
        if (arr != null && !arr.contains(id)) {
            arr.add(id);
            selectedIds.setValue(arr);
            notifyDataSetChanged();
        }
    }

    public void deselectId(int id) {
        List<Integer> intList = selectedIds.getValue();

        List<Integer> arr = null;
        if (intList != null) {
            arr = CollectionsKt.toMutableList(intList);
        }
        // Boxing the id selects remove(Object), which deletes the value; remove(int) would treat
        // the id as an index. Nothing is redrawn if the id was not selected.
        if (arr != null && arr.remove(Integer.valueOf(id))) {
            selectedIds.setValue(arr);
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        selectedIds.setValue(CollectionsKt.emptyList());
        notifyDataSetChanged();
    }

    public boolean isSelected(int id) {
        List<Integer> intList = selectedIds.getValue();

        return intList != null && intList.contains(id);
    }

    public boolean hasSelection() {
        List<Integer> selectedIds = this.selectedIds.getValue();
        // A null selection counts as empty.
        return selectedIds != null ? !selectedIds.isEmpty() : false;
    }


    @Override
    public NoteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_note, parent, false);
        return new NoteViewHolder(view);
    }

    @Override
    protected void bindViewHolder(NoteViewHolder vh, Cursor cursor) {
        // A null cursor leaves the holder untouched.
        if (cursor != null) {
            Cursor noteCursor = cursor;

            int id = noteCursor.getInt(noteCursor.getColumnIndex("_id"));
            String string = noteCursor.getString(noteCursor.getColumnIndex("title"));
            String title = string == null ? "" : string;
            String string2 = noteCursor.getString(noteCursor.getColumnIndex("content"));
            String content = string2 == null ? "" : string2;
            int color = noteCursor.getInt(noteCursor.getColumnIndex("color"));
            // The stored font size is shifted down by one, so a stored 3 is bound as 2.
            int fontSize = noteCursor.getInt(noteCursor.getColumnIndex("font_size")) - 1;
            int recurrence = noteCursor.getInt(noteCursor.getColumnIndex("recurrence_rule"));

            // Only the date matching the configured timestamp type is read
            String createdDate = "";
            if (noteSettings.getTimeStampType() == SortOrder.CREATED_DATE) {
                String string3 = noteCursor.getString(noteCursor.getColumnIndex("created_date"));
                if (string3 != null) {
                    createdDate = string3;
                }
            }
            // With CREATED_DATE configured, modifiedDate stays an empty string, and the reverse
            // for LAST_MODIFIED_DATE.
            String modifiedDate = "";
            if (noteSettings.getTimeStampType() == SortOrder.LAST_MODIFIED_DATE) {
                String string5 = noteCursor.getString(noteCursor.getColumnIndex("last_modified_date"));
                if (string5 != null) {
                    modifiedDate = string5;
                }
            }

            long alarm = noteCursor.getLong(noteCursor.getColumnIndex("alarm"));
            String categoryTitle;
            // A failing category lookup is logged and the note is shown with an empty category
            // title instead of aborting the bind.
            try {
                categoryTitle = CategoryTableHelper.getCategoryTitle(
                        noteCursor.getString(noteCursor.getColumnIndex("category_uuid"))
                );

            } catch (Exception e) {

                String tag = "NoteCursorAdapter";
                String msg = "Could not set category uuid";
                AppLog.logException(tag, msg, e);

                categoryTitle = "";
            }

            // Flags are stored as ints; only 1 counts as true, so 0 or any other value gives
            // false.
            boolean isFavourite = noteCursor.getInt(noteCursor.getColumnIndex("is_favourite")) == 1;
            boolean isLocked = noteCursor.getInt(noteCursor.getColumnIndex("is_locked")) == 1;
            boolean isChecklist = noteCursor.getInt(noteCursor.getColumnIndex("is_checklist")) == 1;
            boolean isFired = noteCursor.getInt(noteCursor.getColumnIndex("is_reminder_fired")) == 1;
            boolean isArchived = noteCursor.getInt(noteCursor.getColumnIndex("is_archive")) == 1;
            boolean isPinned = noteCursor.getInt(noteCursor.getColumnIndex("is_pinned")) == 1;

            List<Integer> obj = this.selectedIds.getValue();

            // Matched on the integer _id, the same ids that selectId and deselectId store.
            boolean selected = obj != null && obj.contains(id);

            String uuid = noteCursor.getString(noteCursor.getColumnIndex("uuid"));
            // A missing uuid becomes an empty string, so the attachment query still receives a
            // value; sqlEscapeString also doubles any single quote inside it.
            if (uuid == null) {
                uuid = "";
            }

            // The attachment lookup expects the note uuid wrapped in single quotes
            List<Attachment> attachments = AttachmentTableHelper.getAttachmentsForNote(
                            DatabaseUtils.sqlEscapeString(uuid), itemLimit);

            // Arguments are positional and must follow the NoteItem constructor order.
            NoteItem note = new NoteItem(
                    id, title,
                    content,
                    color,
                    fontSize,
                    recurrence,
                    createdDate,
                    modifiedDate,
                    alarm,
                    categoryTitle,
                    isFavourite,
                    isLocked,
                    isChecklist,
                    isFired,
                    isArchived,
                    isPinned,
                    selected,
                    attachments
                    );

            if (vh != null)  {
                // hasSelection tells the holder whether any note at all is selected, separate from
                // this note's own selected flag.
                vh.bindNote(note, hasSelection(), sizeConfig, noteSettings);
            }
        }
    }
}
