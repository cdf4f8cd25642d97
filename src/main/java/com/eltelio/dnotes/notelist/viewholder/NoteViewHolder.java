/*
 * Binds one note row in a list: bindNote fills a card view from a NoteItem and two
 * display-settings objects by calling private binders in a fixed order, and each binder looks up
 * child views by ID and sets their text, visibility, colors, sizes or typefaces. The order matters
 * because later binders read visibilities that earlier ones set. bindStatusIcons reads the
 * more-attachments icon that bindAttachments left, and bindBackground checks the content, footer,
 * status and thumbnail views to decide whether to collapse the content container. The only state
 * the binders share is dateOutputFormat, which is rebuilt on every bind and read by the reminder
 * and date code.
 */
package com.eltelio.dnotes.notelist.viewholder;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.ViewIds;
import com.eltelio.dnotes.clean.presentation.util.ViewUtils;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.model.MediaFilter;
import com.eltelio.dnotes.model.SortOrder;
import com.eltelio.dnotes.ui.model.note.NoteDisplaySettings;
import com.eltelio.dnotes.ui.model.note.NoteItem;
import com.eltelio.dnotes.ui.model.note.NoteUserDisplaySettings;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ColorUtils;
import com.eltelio.dnotes.util.NoteTextUtil;
import com.eltelio.dnotes.util.view.SquareImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

public final class NoteViewHolder extends RecyclerView.ViewHolder {

    /**
     * Output formatter built from the user's date pattern at the start of each bindNote;
     * bindReminder and the DateSetter in bindDate both read it, so it must be assigned before
     * either runs.
     */
    private SimpleDateFormat dateOutputFormat;

    public NoteViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * Entry point for one row. Because holders are recycled, every branch either shows or hides
     * each view it owns rather than relying on layout defaults.
     */
    public final void bindNote(NoteItem noteItem, boolean selectionModeActive, NoteDisplaySettings noteDisplaySettings, NoteUserDisplaySettings noteUserDisplaySettings) {
        // Rebuilt on every bind so that a change to the user's date pattern shows up as soon as
        // rows are rebound, without recreating holders.
        dateOutputFormat = new SimpleDateFormat(noteUserDisplaySettings.getDateFormat(), Locale.getDefault());
        bindCardStyle(noteItem, selectionModeActive, noteUserDisplaySettings);
        bindTitle(noteItem);
        bindContent(noteItem, noteUserDisplaySettings);
        // A locked note shows no attachments, reminder, category or date.
        // hideAttachmentThumbnails(0) hides all three thumbnail slots and the more-attachments
        // icon, and bindStatusIcons may show that icon again for a locked note that has
        // attachments.
        if (noteItem.isLocked()) {
            View footerContainer = itemView.findViewById(ViewIds.list_item_note_footer_container);
            footerContainer.setVisibility(View.GONE);
            hideAttachmentThumbnails(0);
        } else {
            // bindReminder must follow bindContent, which ran above, because it can overwrite the
            // content text and make it visible for a note with a blank title and blank content.
            bindAttachments(noteItem, noteDisplaySettings, noteUserDisplaySettings);
            bindReminder(noteItem);
            bindCategory(noteItem);
            bindDate(noteItem, noteUserDisplaySettings);
            bindFooterVisibility(noteItem, noteUserDisplaySettings);
        }
        // These run after the branch above because bindStatusIcons reads the more-attachments
        // icon's visibility, and bindBackground reads the visibility of the content, footer,
        // status and thumbnail views that the earlier binders set.
        bindStatusIcons(noteItem, noteUserDisplaySettings);
        bindBackground(noteItem, noteUserDisplaySettings);
        bindTypefaces(noteItem, noteUserDisplaySettings);
        bindTextSizes(noteItem, noteDisplaySettings);
        bindTextColors(noteItem, noteUserDisplaySettings);
    }

    private final void bindAttachments(NoteItem noteItem, NoteDisplaySettings noteDisplaySettings, NoteUserDisplaySettings noteUserDisplaySettings) {
        // Maps a list of attachments onto the row. Positions 0 to 2 fill thumbnail slots 1 to 3,
        // positions 3 and 4 only turn on the more-attachments icon, and later positions are just
        // logged.
        final class AttachmentsCallback {
            public final void invoke(List<? extends Attachment> attachments) {
                Iterator<? extends Attachment> it = attachments.iterator();
                int index = 0;
                while (it.hasNext()) {
                    int nextIndex = index + 1;
                    Attachment attachment = it.next();
                    if (index == 0) {
                        AttachmentThumbnailBinder thumbnailBinder = AttachmentThumbnailBinder.instance;
                        SquareImageView thumbnail = (SquareImageView) itemView.findViewById(ViewIds.list_item_note_attachment_thumbnail_1);
                        thumbnailBinder.loadThumbnail(thumbnail, attachment);
                    } else if (index == 1) {
                        AttachmentThumbnailBinder thumbnailBinder = AttachmentThumbnailBinder.instance;
                        SquareImageView thumbnail = (SquareImageView) itemView.findViewById(ViewIds.list_item_note_attachment_thumbnail_2);
                        thumbnailBinder.loadThumbnail(thumbnail, attachment);
                    } else if (index == 2) {
                        AttachmentThumbnailBinder thumbnailBinder = AttachmentThumbnailBinder.instance;
                        SquareImageView thumbnail = (SquareImageView) itemView.findViewById(ViewIds.list_item_note_attachment_thumbnail_3);
                        thumbnailBinder.loadThumbnail(thumbnail, attachment);
                    } else if (index == 3 || index == 4) {
                        ImageView moreAttachments = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_more_attachments);
                        moreAttachments.setVisibility(View.VISIBLE);
                    } else {
                        AppLog.logVerbose("NoteViewHolder", "Unhandled attachment with index '" + index + "' exceeding maximum number of allowed attachments");
                    }
                    index = nextIndex;
                }
                // Passing the list size hides every slot past the last one filled. For example,
                // two attachments fill slots 1 and 2, and slot 3 and the more icon are hidden.
                hideAttachmentThumbnails(attachments.size());
            }
        }
        AttachmentsCallback attachmentsCallback = new AttachmentsCallback();
        MediaFilter attachmentPreviewType = noteUserDisplaySettings.getAttachmentPreviewType();
        // The user's preview setting chooses which attachments get thumbnails. Only paths that
        // reach the break fall through to the code below, which shows the more-attachments icon.
        switch (attachmentPreviewType) {
            case PHOTOS_AND_VIDEOS: {
                // Total count before filtering; it is compared with the filtered count to tell
                // whether anything was left out.
                int attachmentCount = noteItem.getAttachments().size();
                Iterable attachments = noteItem.getAttachments();
                ArrayList<Attachment> photosAndVideos = new ArrayList<>();
                for (Object item : attachments) {
                    Attachment attachment = (Attachment) item;
                    // Only these two MIME types count as photos or videos; any other type is
                    // dropped from the preview.
                    if ("image/jpeg".equals(attachment.getMimeType()) || "video/mp4".equals(attachment.getMimeType())) {
                        photosAndVideos.add(attachment);
                    }
                }
                attachmentsCallback.invoke(photosAndVideos);
                // Returns without forcing the icon only when no attachment was filtered out and
                // the total fits in the thumbnail limit. For example, with a limit of 3, three
                // JPEG files return here, while two JPEG files and one PDF give 2 < 3 and fall
                // through to show the icon.
                if (photosAndVideos.size() >= attachmentCount && attachmentCount <= noteDisplaySettings.getMaxNumberOfAttachmentPreviewThumbnails()) {
                    return;
                }
                break;
            }
            case ALL:
                // All attachments are shown. Any overflow is signalled inside the callback, which
                // makes the icon visible at positions 3 and 4.
                attachmentsCallback.invoke(noteItem.getAttachments());
                return;
            case NONE:
                // No thumbnails at all. When the note has attachments, the break leads to the icon
                // below so the row still shows that attachments exist.
                hideAttachmentThumbnails(0);
                if (!noteItem.getAttachments().isEmpty()) {
                    break;
                }
                return;
            // For any other filter value the attachment views keep whatever state the recycled
            // holder had.
            default:
                return;
        }
        // Reached only by the break paths: a filtered or over-limit photo and video preview, or
        // the NONE mode on a note that has attachments.
        ImageView moreAttachments = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_more_attachments);
        moreAttachments.setVisibility(View.VISIBLE);
    }

    /**
     * Decides whether the row shows only an image. This depends on the visibilities set by the
     * earlier binders in bindNote, so it must run after them.
     */
    private final void bindBackground(NoteItem noteItem, NoteUserDisplaySettings noteUserDisplaySettings) {
        boolean isGradientBackground = noteUserDisplaySettings.isGradientBackground();
        // The narrow case below is entered only when the title is blank, the content is blank or
        // hidden, the footer is gone, and the status icon container is gone.
        if (StringsKt.isBlank(noteItem.getTitle())) {
            if (StringsKt.isBlank(noteItem.getContent())
                    || ViewUtils.isGone((TextView) itemView.findViewById(ViewIds.list_item_note_content))) {
                View footerContainer = itemView.findViewById(ViewIds.list_item_note_footer_container);
                if (ViewUtils.isGone(footerContainer)) {
                    View statusImagesContainer = itemView.findViewById(ViewIds.list_item_note_status_images_container);
                    if (ViewUtils.isGone(statusImagesContainer)) {
                        SquareImageView thumbnail = (SquareImageView) itemView.findViewById(ViewIds.list_item_note_attachment_thumbnail_1);
                        // If the first thumbnail is the only thing left, the text area is
                        // collapsed so the card shows just the image, and the user's gradient
                        // setting is kept.
                        if (ViewUtils.isFullyVisible(thumbnail)) {
                            ViewGroup contentContainer = (ConstraintLayout) itemView.findViewById(ViewIds.list_item_note_content_container);
                            contentContainer.setVisibility(View.GONE);
                            ((LinearLayout) itemView.findViewById(ViewIds.list_item_note_gradient_content_container)).setBackgroundResource(isGradientBackground ? R.drawable.row_item_gradient_background : 0);
                            return;
                        }
                        // Nothing else would be visible in this case, so the gradient background
                        // is forced off.
                        isGradientBackground = false;
                        ((LinearLayout) itemView.findViewById(ViewIds.list_item_note_gradient_content_container)).setBackgroundResource(isGradientBackground ? R.drawable.row_item_gradient_background : 0);
                        return;
                    }
                }
            }
        }
        // In the general case the text container is shown again. This undoes a collapse left over
        // from a recycled row that showed only an image.
        ViewGroup contentContainer = (ConstraintLayout) itemView.findViewById(ViewIds.list_item_note_content_container);
        contentContainer.setVisibility(View.VISIBLE);
        ((LinearLayout) itemView.findViewById(ViewIds.list_item_note_gradient_content_container)).setBackgroundResource(isGradientBackground ? R.drawable.row_item_gradient_background : 0);
    }

    /**
     * Picks the card color and selection dimming. A dark-background setting replaces the note's
     * own color with a fixed dark card color.
     */
    private final void bindCardStyle(NoteItem noteItem, boolean selectionModeActive, NoteUserDisplaySettings noteUserDisplaySettings) {
        if (noteUserDisplaySettings.isDarkBackground()) {
            CardView cardView = (CardView) itemView.findViewById(ViewIds.list_item_note_root);
            cardView.setCardBackgroundColor(androidx.core.content.ContextCompat.getColor(itemView.getContext(), R.color.cardview_background_dark));
        } else {
            ((CardView) itemView.findViewById(ViewIds.list_item_note_root)).setCardBackgroundColor(noteItem.getColor());
        }
        CardView rootCard = (CardView) itemView.findViewById(ViewIds.list_item_note_root);
        // Alpha is 0.25 only when selection mode is active and this note is not selected. Selected
        // notes, and every note outside selection mode, stay fully opaque.
        rootCard.setAlpha((noteItem.isSelected() || !selectionModeActive) ? 1.0f : 0.25f);
    }

    private final void bindCategory(NoteItem noteItem) {
        // An empty category title hides the category label. The label is shown only when the title
        // has at least one character.
        if (noteItem.getCategoryTitle().length() > 0) {
            TextView categoryTitle = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_category_title);
            categoryTitle.setText(noteItem.getCategoryTitle());
            categoryTitle = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_category_title);
            categoryTitle.setVisibility(View.VISIBLE);
            return;
        }
        TextView categoryTitle = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_category_title);
        categoryTitle.setVisibility(View.GONE);
    }

    /**
     * Three outcomes: a locked note gets a masked placeholder, an unlocked note with non-blank
     * content and a positive line limit gets its text, and any other note has the content view
     * hidden.
     */
    private final void bindContent(NoteItem noteItem, NoteUserDisplaySettings noteUserDisplaySettings) {
        if (!noteItem.isLocked()) {
            // A preview line count of zero or less turns the content preview off, even when the
            // note has text.
            if ((!StringsKt.isBlank(noteItem.getContent())) && noteUserDisplaySettings.getNumberOfPreviewLines() > 0) {
                TextView contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
                contentView.setMaxLines(noteUserDisplaySettings.getNumberOfPreviewLines());
                contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
                boolean isChecklist = noteItem.isChecklist();
                String content = noteItem.getContent();
                // Checklist content goes through NoteTextUtil.renderCheckboxes before display;
                // plain notes are shown as they are.
                contentView.setText(isChecklist ? NoteTextUtil.renderCheckboxes(content) : content);
            } else {
                TextView contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
                contentView.setVisibility(View.GONE);
                return;
            }
        } else {
            TextView contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
            // Fixed asterisk lines stand in for the hidden text, so a locked note never shows its
            // content. The line limit is not set on this path.
            contentView.setText("**************\n*********\n**********");
        }
        TextView contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
        contentView.setVisibility(View.VISIBLE);
    }

    private final void bindDate(NoteItem noteItem, NoteUserDisplaySettings noteUserDisplaySettings) {
        // Parses a stored timestamp and shows it in the user's format. Any parse failure hides the
        // date view instead of showing raw text.
        final class DateSetter {
            public final void invoke(String dateToParse) {
                try {
                    // Stored dates must match this pattern exactly, including the two spaces
                    // between the day and the time; anything else throws and goes to the catch.
                    SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy MM dd  HH:mm:ss", Locale.getDefault());
                    // The trailing space keeps a small gap after the date text in the footer.
                    String formattedDate = dateOutputFormat.format(inputFormat.parse(dateToParse)) + " ";
                    TextView dateView = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_date);
                    dateView.setText(formattedDate);
                    dateView = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_date);
                    dateView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    AppLog.logException("NoteViewHolder", "Could not parse date '" + dateToParse + "'", e);
                    TextView dateView = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_date);
                    dateView.setVisibility(View.GONE);
                }
            }
        }
        DateSetter setDate = new DateSetter();
        SortOrder timeStampType = noteUserDisplaySettings.getTimeStampType();
        String date;
        // The timestamp setting chooses which stored date is shown. NONE hides the view, and any
        // other unlisted value leaves the view untouched.
        switch (timeStampType) {
            case NONE: {
                TextView dateView = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_date);
                dateView.setVisibility(View.GONE);
                return;
            }
            case LAST_MODIFIED_DATE:
                date = noteItem.getLastModifiedDate();
                break;
            case CREATED_DATE:
                date = noteItem.getCreatedDate();
                break;
            default:
                return;
        }
        setDate.invoke(date);
    }

    /**
     * The footer stays visible whenever there is a category or an alarm. Otherwise it is visible
     * only when a timestamp type is set; 8 and 0 are the View.GONE and View.VISIBLE values.
     */
    private final void bindFooterVisibility(NoteItem noteItem, NoteUserDisplaySettings noteUserDisplaySettings) {
        int visibility;
        if (noteItem.getCategoryTitle().length() != 0 || noteItem.getAlarm() != 0) {
            View footerContainer = itemView.findViewById(ViewIds.list_item_note_footer_container);
            footerContainer.setVisibility(View.VISIBLE);
            return;
        }
        View footerContainer = itemView.findViewById(ViewIds.list_item_note_footer_container);
        if (noteUserDisplaySettings.getTimeStampType() == SortOrder.NONE) {
            visibility = 8;
        } else {
            visibility = 0;
        }
        footerContainer.setVisibility(visibility);
    }

    private final void bindReminder(NoteItem noteItem) {
        // Only a positive alarm counts as a reminder. The alarm is treated as epoch milliseconds:
        // DateFormat.format accepts a Number and formats it as a time in milliseconds.
        if (noteItem.getAlarm() > 0) {
            TextView reminderText = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_text);
            reminderText.setText(dateOutputFormat.format(Long.valueOf(noteItem.getAlarm())));
            if (noteItem.isReminderFired()) {
                TextView reminderTextView = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_text);
                TextView flagsSource = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_text);
                // Flag 16 is Paint.STRIKE_THRU_TEXT_FLAG, so a reminder that has fired is shown
                // struck through. The else branch clears the same bit with its complement, -17.
                reminderTextView.setPaintFlags(flagsSource.getPaintFlags() | 16);
            } else {
                TextView reminderTextView = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_text);
                TextView flagsSource = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_text);
                reminderTextView.setPaintFlags(flagsSource.getPaintFlags() & -17);
            }
            // A note with no title and no text would otherwise look empty, so the content view is
            // reused to show a fired or due label followed by the reminder time. This also
            // overrides the GONE that bindContent set.
            if (StringsKt.isBlank(noteItem.getTitle()) && StringsKt.isBlank(noteItem.getContent())) {
                StringBuilder sb = new StringBuilder();
                if (noteItem.isReminderFired()) {
                    Context context = itemView.getContext();
                    sb.append(context.getString(R.string.reminder_fired));
                } else {
                    Context context = itemView.getContext();
                    sb.append(context.getString(R.string.md_reminder_due));
                }
                sb.append(" ");
                sb.append(dateOutputFormat.format(Long.valueOf(noteItem.getAlarm())));
                String reminderSummary = sb.toString();
                TextView contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
                contentView.setText(reminderSummary);
                contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
                contentView.setVisibility(View.VISIBLE);
            }
            ImageView reminderIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_icon);
            // A recurrence rule of 0 means a one-off reminder, shown with a clock icon; any other
            // value gets a repeat icon.
            reminderIcon.setImageDrawable(androidx.appcompat.content.res.AppCompatResources.getDrawable(itemView.getContext(), noteItem.getRecurrenceRule() == 0 ? R.drawable.ic_access_time_white : R.drawable.ic_repeat_white));
            RelativeLayout footerContent = (RelativeLayout) itemView.findViewById(ViewIds.list_item_note_footer_content_container);
            footerContent.setVisibility(View.VISIBLE);
            return;
        }
        RelativeLayout footerContent = (RelativeLayout) itemView.findViewById(ViewIds.list_item_note_footer_content_container);
        footerContent.setVisibility(View.GONE);
    }

    /**
     * Shows the favorite, archive, pin and more-attachments icons and tints each one to the
     * resolved text color. The container is hidden when none of them is shown.
     */
    private final void bindStatusIcons(NoteItem noteItem, NoteUserDisplaySettings noteUserDisplaySettings) {
        boolean favoriteShown;
        boolean archiveShown;
        boolean pinShown;
        boolean moreAttachmentsShown;
        int resolveTextColor = resolveTextColor(noteItem.getColor(), noteUserDisplaySettings);
        boolean anyStatusShown = false;
        if (noteItem.isFavorite()) {
            ImageView favoriteIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_favorite);
            Drawable drawable = favoriteIcon.getDrawable();
            if (drawable != null) {
                // mutate() gives this view its own drawable state, so tinting one row's icon does
                // not change the same drawable resource in other rows.
                Drawable mutated = drawable.mutate();
                if (mutated != null) {
                    mutated.setColorFilter(resolveTextColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            favoriteIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_favorite);
            favoriteIcon.setVisibility(View.VISIBLE);
            favoriteShown = true;
        } else {
            ImageView favoriteIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_favorite);
            favoriteIcon.setVisibility(View.GONE);
            favoriteShown = false;
        }
        if (noteItem.isArchived()) {
            ImageView archiveIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_archive);
            Drawable drawable = archiveIcon.getDrawable();
            if (drawable != null) {
                Drawable mutated = drawable.mutate();
                if (mutated != null) {
                    mutated.setColorFilter(resolveTextColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            archiveIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_archive);
            archiveIcon.setVisibility(View.VISIBLE);
            archiveShown = true;
        } else {
            ImageView archiveIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_archive);
            archiveIcon.setVisibility(View.GONE);
            archiveShown = false;
        }
        if (noteItem.isPinned()) {
            ImageView pinIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_pin_notification);
            Drawable drawable = pinIcon.getDrawable();
            if (drawable != null) {
                Drawable mutated = drawable.mutate();
                if (mutated != null) {
                    mutated.setColorFilter(resolveTextColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            pinIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_pin_notification);
            pinIcon.setVisibility(View.VISIBLE);
            pinShown = true;
        } else {
            ImageView pinIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_pin_notification);
            pinIcon.setVisibility(View.GONE);
            pinShown = false;
        }
        ImageView moreAttachmentsIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_more_attachments);
        // The icon stays on if bindAttachments already made it visible. It is also shown for a
        // locked note with attachments, whose attachment binding was skipped.
        if (moreAttachmentsIcon.getVisibility() == View.VISIBLE || (noteItem.isLocked() && !noteItem.getAttachments().isEmpty())) {
            moreAttachmentsIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_more_attachments);
            Drawable drawable = moreAttachmentsIcon.getDrawable();
            if (drawable != null) {
                Drawable mutated = drawable.mutate();
                if (mutated != null) {
                    mutated.setColorFilter(resolveTextColor, PorterDuff.Mode.MULTIPLY);
                }
            }
            moreAttachmentsIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_more_attachments);
            moreAttachmentsIcon.setVisibility(View.VISIBLE);
            moreAttachmentsShown = true;
        } else {
            moreAttachmentsIcon = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_more_attachments);
            moreAttachmentsIcon.setVisibility(View.GONE);
            moreAttachmentsShown = false;
        }
        if (favoriteShown || archiveShown || pinShown || moreAttachmentsShown) {
            anyStatusShown = true;
        }
        View statusImagesContainer = itemView.findViewById(ViewIds.list_item_note_status_images_container);
        // 0 and 8 are View.VISIBLE and View.GONE. The container collapses only when all four icons
        // are hidden.
        statusImagesContainer.setVisibility(anyStatusShown ? 0 : 8);
    }

    /**
     * Only the title, content and date views are recolored here; the reminder and category texts
     * keep their layout colors.
     */
    private final void bindTextColors(NoteItem noteItem, NoteUserDisplaySettings noteUserDisplaySettings) {
        int resolveTextColor = resolveTextColor(noteItem.getColor(), noteUserDisplaySettings);
        ((TextView) itemView.findViewById(ViewIds.list_item_note_title)).setTextColor(resolveTextColor);
        ((TextView) itemView.findViewById(ViewIds.list_item_note_content)).setTextColor(resolveTextColor);
        ((TextView) itemView.findViewById(ViewIds.list_item_note_footer_date)).setTextColor(resolveTextColor);
    }

    /**
     * Sizes are in scaled pixels, the default unit of setTextSize(float). For example, a note size
     * of 16 with a title offset of 2 and a footer offset of 4 gives a title of 18, content of 16
     * and footer texts of 12. Footer sizes are skipped for locked notes, whose footer is hidden.
     */
    private final void bindTextSizes(NoteItem noteItem, NoteDisplaySettings noteDisplaySettings) {
        TextView titleView = (TextView) itemView.findViewById(ViewIds.list_item_note_title);
        titleView.setTextSize(noteItem.getTextSize() + noteDisplaySettings.getTitleTextSizeOffset());
        TextView contentView = (TextView) itemView.findViewById(ViewIds.list_item_note_content);
        contentView.setTextSize(noteItem.getTextSize());
        if (!noteItem.isLocked()) {
            float textSize = (float) noteItem.getTextSize() - noteDisplaySettings.getFlexBoxTextSizeOffset();
            TextView reminderText = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_text);
            reminderText.setTextSize(textSize);
            TextView categoryTitle = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_category_title);
            categoryTitle.setTextSize(textSize);
            TextView dateView = (TextView) itemView.findViewById(ViewIds.list_item_note_footer_date);
            dateView.setTextSize(textSize);
        }
    }

    /**
     * A blank title hides the title view, so whitespace-only titles take up no space.
     */
    private final void bindTitle(NoteItem noteItem) {
        if (!StringsKt.isBlank(noteItem.getTitle())) {
            TextView titleView = (TextView) itemView.findViewById(ViewIds.list_item_note_title);
            titleView.setText(noteItem.getTitle());
            titleView = (TextView) itemView.findViewById(ViewIds.list_item_note_title);
            titleView.setVisibility(View.VISIBLE);
            return;
        }
        TextView titleView = (TextView) itemView.findViewById(ViewIds.list_item_note_title);
        titleView.setVisibility(View.GONE);
    }

    /**
     * Style values are Typeface constants: 1 is BOLD, 0 is NORMAL and 2 is ITALIC. The title is
     * bold unless the note is locked, and the date is always italic.
     */
    private final void bindTypefaces(NoteItem noteItem, NoteUserDisplaySettings noteUserDisplaySettings) {
        ((TextView) itemView.findViewById(ViewIds.list_item_note_title)).setTypeface(noteUserDisplaySettings.getTypeface(), !noteItem.isLocked() ? 1 : 0);
        ((TextView) itemView.findViewById(ViewIds.list_item_note_content)).setTypeface(noteUserDisplaySettings.getTypeface(), 0);
        ((TextView) itemView.findViewById(ViewIds.list_item_note_footer_reminder_text)).setTypeface(noteUserDisplaySettings.getTypeface(), 0);
        ((TextView) itemView.findViewById(ViewIds.list_item_note_footer_category_title)).setTypeface(noteUserDisplaySettings.getTypeface(), 0);
        ((TextView) itemView.findViewById(ViewIds.list_item_note_footer_date)).setTypeface(noteUserDisplaySettings.getTypeface(), 2);
    }

    /**
     * -1 is opaque white (Color.WHITE). It is used whenever contrast text is off or the dark card
     * background is active. Otherwise ColorUtils.getContrastColor picks a color based on the
     * note's own color.
     */
    private final int resolveTextColor(int color, NoteUserDisplaySettings noteUserDisplaySettings) {
        if (!noteUserDisplaySettings.isContrastTextColor() || noteUserDisplaySettings.isDarkBackground()) {
            return -1;
        }
        return ColorUtils.getContrastColor(color);
    }

    // Hides the unused thumbnail slots and the "more" icon for the given attachment count;
    // a count of four keeps the "more" icon as it is.
    private final void hideAttachmentThumbnails(int attachmentCount) {
        // Each slot is hidden only when the count is too small to fill it. For example, a count of
        // 1 hides slots 2 and 3 and the more icon but leaves slot 1.
        if (attachmentCount == 0) {
            SquareImageView thumbnail = (SquareImageView) itemView.findViewById(ViewIds.list_item_note_attachment_thumbnail_1);
            thumbnail.setVisibility(View.GONE);
        }
        if (attachmentCount == 0 || attachmentCount == 1) {
            SquareImageView thumbnail = (SquareImageView) itemView.findViewById(ViewIds.list_item_note_attachment_thumbnail_2);
            thumbnail.setVisibility(View.GONE);
        }
        if (attachmentCount == 0 || attachmentCount == 1 || attachmentCount == 2) {
            SquareImageView thumbnail = (SquareImageView) itemView.findViewById(ViewIds.list_item_note_attachment_thumbnail_3);
            thumbnail.setVisibility(View.GONE);
        }
        // Fewer than four attachments never need the more icon, so it is hidden, and the method
        // returns before the overflow check.
        if (attachmentCount == 0 || attachmentCount == 1 || attachmentCount == 2 || attachmentCount == 3) {
            ImageView moreAttachments = (ImageView) itemView.findViewById(ViewIds.list_item_note_status_more_attachments);
            moreAttachments.setVisibility(View.GONE);
            return;
        }
        // A count above four is only logged, and the more icon stays as the attachment callback
        // left it.
        if (attachmentCount != 4) {
            AppLog.logVerbose("NoteViewHolder", "Unhandled attachment size '" + attachmentCount + "' exceeding maximum number of allowed attachments");
        }
    }
}
