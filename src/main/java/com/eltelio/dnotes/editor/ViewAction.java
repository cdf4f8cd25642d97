/*
 * Defines a closed family of immutable action values, one nested subclass per action. Actions
 * without data, such as Refresh, StopAudio or Close, are single shared instances reached through
 * INSTANCE. The rest hold data such as a URI, a dialog or snackbar model, a URL, an attachment,
 * checklist data or flags, and compare, hash and print every field they hold. Some subclasses have
 * a second constructor that takes a bit mask plus a marker argument; each set bit replaces the
 * matching argument with a fixed default.
 */
package com.eltelio.dnotes.editor;

import android.net.Uri;

import com.eltelio.dnotes.analytics.EventAction;
import com.eltelio.dnotes.analytics.EventScreen;
import com.eltelio.dnotes.model.Attachment;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarModel;
import com.eltelio.dnotes.dialog.model.DialogModel;
import com.eltelio.dnotes.ui.editor.item.ChecklistItemContainer;

import java.util.List;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * The constructor is private, so only the classes nested here can extend ViewAction, and the set
 * of subclasses is fixed to those declared below.
 */
public abstract class ViewAction {

    private ViewAction() {}

    /**
     * Carries no data, so one shared INSTANCE is used. There is no equals override, so comparison
     * is by identity, which holds up because the private constructor allows no second instance.
     */
    public static final class Refresh extends ViewAction {
        public static final Refresh INSTANCE = new Refresh();

        private Refresh() {
        }
    }

    public static final class PlayAudio extends ViewAction {
        private final Uri uri;
        /**
         * A null uri is rejected before it is stored, so getUri never returns null.
         */
        public PlayAudio(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            this.uri = uri;
        }

        public final Uri getUri() {
            return this.uri;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof PlayAudio)) return false;
            // Two PlayAudio values are equal exactly when their URIs are equal, so two instances
            // built from equal URIs match even though they are distinct objects.
            return Intrinsics.areEqual(this.uri, ((PlayAudio) o).uri);
        }

        @Override
        public int hashCode() {
            // Matches equals: equal URIs give equal hash codes. The null branch yields 0 but is
            // never taken, since the constructor refuses null.
            return uri != null ? uri.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "PlayAudio(uri=" + uri + ")";
        }
    }

    /**
     * Wraps one checklist item; equality and hashing defer entirely to the item's own equals and
     * hashCode.
     */
    public static final class UpdateChecklistItem extends ViewAction {
        private final ChecklistItemContainer.ChecklistItem item;

        public UpdateChecklistItem(final ChecklistItemContainer.ChecklistItem item) {
            Intrinsics.checkNotNullParameter(item, "item");
            this.item = item;
        }

        public final ChecklistItemContainer.ChecklistItem getItem() {
            return item;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof UpdateChecklistItem)) return false;
            return Intrinsics.areEqual(this.item, ((UpdateChecklistItem) o).item);
        }

        @Override
        public int hashCode() {
            return item != null ? item.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "UpdateChecklistItem(item=" + item + ")";
        }
    }

    public static final class RestoreChecklistItems extends ViewAction {
        private final List<Long> itemIds;

        /**
         * The list reference is kept as given, so if the caller later mutates that list,
         * getItemIds, equals and hashCode all see the change.
         */
        public RestoreChecklistItems(List<Long> itemIds) {
            Intrinsics.checkNotNullParameter(itemIds, "itemIds");
            this.itemIds = itemIds;
        }

        public final List<Long> getItemIds() {
            return itemIds;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof RestoreChecklistItems)) return false;
            // List equality compares elements in order, so ids [1, 2] and [2, 1] make unequal
            // actions, and two empty lists make equal ones.
            return Intrinsics.areEqual(this.itemIds, ((RestoreChecklistItems) o).itemIds);
        }

        @Override
        public int hashCode() {
            return itemIds != null ? itemIds.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "RestoreChecklistItems(itemIds=" + itemIds + ")";
        }
    }

    /**
     * Holds the dialog model; equality follows the model's own equals.
     */
    public static final class ShowDialog extends ViewAction {
        private final DialogModel model;
        public ShowDialog(DialogModel model) {
            Intrinsics.checkNotNullParameter(model, "model");
            this.model = model;
        }

        public final DialogModel getModel() {
            return model;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShowDialog)) return false;
            return Intrinsics.areEqual(this.model, ((ShowDialog) o).model);
        }

        @Override
        public int hashCode() {
            return model != null ? model.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ShowDialog(model=" + model + ")";
        }
    }

    /**
     * Holds a snackbar model together with a flag saying whether the snackbar is anchored.
     */
    public static final class ShowSnackbar extends ViewAction {
        private final SnackbarModel model;
        private final boolean isAnchored;
        public ShowSnackbar(SnackbarModel model, boolean isAnchored) {
            Intrinsics.checkNotNullParameter(model, "model");
            this.model = model;
            this.isAnchored = isAnchored;
        }

        public /* synthetic */ ShowSnackbar(SnackbarModel model, boolean isAnchored, int mask, DefaultConstructorMarker $constructor_marker) {
            // Bit 2 of the mask marks isAnchored as omitted. Mask 2 therefore yields true whatever
            // was passed, while mask 0 keeps the passed value.
            this(model, (mask & 2) != 0 ? true : isAnchored);
        }

        public final SnackbarModel getModel() {
            return this.model;
        }

        public final boolean isAnchored() {
            return this.isAnchored;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShowSnackbar)) return false;
            ShowSnackbar other = (ShowSnackbar) o;
            // Both fields must match: the same model with different anchoring gives unequal
            // actions.
            return Intrinsics.areEqual(this.model, other.model) && this.isAnchored == other.isAnchored;
        }

        @Override
        public int hashCode() {
            // Combines the model hash h with the flag as h * 31 + flag. For example, h = 10 gives
            // 311 when anchored and 310 when not.
            return (model != null ? model.hashCode() : 0) * 31 + (isAnchored ? 1 : 0);
        }

        @Override
        public String toString() {
            return "ShowSnackbar(model=" + model + ", isAnchored=" + isAnchored + ")";
        }
    }

    public static final class OpenUrl extends ViewAction {
        private final String url;

        /**
         * The URL is stored as given; the only check is that it is not null, with no format check.
         */
        public OpenUrl(String url) {
            Intrinsics.checkNotNullParameter(url, "url");
            this.url = url;
        }

        public final String getUrl() {
            return url;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof OpenUrl)) return false;
            return Intrinsics.areEqual(this.url, ((OpenUrl) o).url);
        }

        @Override
        public int hashCode() {
            return url != null ? url.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "OpenUrl(url=" + url + ")";
        }
    }

    public static final class ShowUpgradeToProSheet extends ViewAction {
        /**
         * Despite its name, context is an analytics EventScreen, not an Android Context; it is
         * paired with the EventAction below.
         */
        private final EventScreen context;
        private final EventAction action;

        public ShowUpgradeToProSheet(EventScreen context, EventAction action) {
            Intrinsics.checkNotNullParameter(context, "context");
            Intrinsics.checkNotNullParameter(action, "action");
            this.context = context;
            this.action = action;
        }

        public final EventAction getAction() {
            return action;
        }

        public final EventScreen getContext() {
            return context;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShowUpgradeToProSheet)) return false;
            ShowUpgradeToProSheet other = (ShowUpgradeToProSheet) o;
            return Intrinsics.areEqual(this.context, other.context) && Intrinsics.areEqual(this.action, other.action);
        }

        @Override
        public int hashCode() {
            // Combines both fields as contextHash * 31 + actionHash, so swapping which screen and
            // action hashes appear changes the result.
            return (context != null ? context.hashCode() : 0) * 31 + (action != null ? action.hashCode() : 0);
        }

        @Override
        public String toString() {
            return "ShowUpgradeToProSheet(context=" + context + ", action=" + action + ")";
        }
    }

    /**
     * Holds the attachment to share; equality follows Attachment's own equals.
     */
    public static final class ShareAttachment extends ViewAction {
        private final Attachment attachment;

        public ShareAttachment(Attachment attachment) {
            Intrinsics.checkNotNullParameter(attachment, "attachment");
            this.attachment = attachment;
        }

        public final Attachment getAttachment() {
            return attachment;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ShareAttachment)) return false;
            return Intrinsics.areEqual(this.attachment, ((ShareAttachment) o).attachment);
        }

        @Override
        public int hashCode() {
            return attachment != null ? attachment.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "ShareAttachment(attachment=" + attachment + ")";
        }
    }

    public static final class ViewAttachment extends ViewAction {
        private final Attachment attachment;
        /**
         * Flag carried next to the attachment; its default is false, unlike ShowSnackbar's flag,
         * which defaults to true.
         */
        private final boolean isChooser;
        public ViewAttachment(Attachment attachment, boolean isChooser) {
            Intrinsics.checkNotNullParameter(attachment, "attachment");
            this.attachment = attachment;
            this.isChooser = isChooser;
        }

        public final Attachment getAttachment() {
            return this.attachment;
        }

        public final boolean isChooser() {
            return this.isChooser;
        }

        public /* synthetic */ ViewAttachment(Attachment attachment, boolean isChooser, int mask, DefaultConstructorMarker $constructor_marker) {
            // Bit 2 of the mask marks isChooser as omitted. Mask 2 gives false whatever was
            // passed, and mask 0 keeps the passed value.
            this(attachment, (mask & 2) != 0 ? false : isChooser);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof ViewAttachment)) return false;
            ViewAttachment other = (ViewAttachment) o;
            return Intrinsics.areEqual(this.attachment, other.attachment) && this.isChooser == other.isChooser;
        }

        @Override
        public int hashCode() {
            // Same scheme as ShowSnackbar: attachmentHash * 31 plus 1 when isChooser is set, else
            // 0.
            return (attachment != null ? attachment.hashCode() : 0) * 31 + (isChooser ? 1 : 0);
        }

        @Override
        public String toString() {
            return "ViewAttachment(attachment=" + attachment + ", isChooser=" + isChooser + ")";
        }
    }

    public static final class SetNavigationDrawerImage extends ViewAction {
        private final Uri uri;

        /**
         * Rejects a null uri, so getUri below always returns a value.
         */
        public SetNavigationDrawerImage(Uri uri) {
            Intrinsics.checkNotNullParameter(uri, "uri");
            this.uri = uri;
        }

        public final Uri getUri() {
            return uri;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof SetNavigationDrawerImage)) return false;
            return Intrinsics.areEqual(this.uri, ((SetNavigationDrawerImage) o).uri);
        }

        @Override
        public int hashCode() {
            return uri != null ? uri.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "SetNavigationDrawerImage(uri=" + uri + ")";
        }
    }

    /**
     * Carries two independent flags and no other data; equality and hashing use only those flags.
     */
    public static final class GetLatestItems extends ViewAction {
        private final boolean isKeepCheckboxes;
        private final boolean isKeepCheckedItems;

        public GetLatestItems() {
            // Calls the mask constructor with mask 3, which sets bits 1 and 2. Both flags are
            // therefore replaced by true, and the false arguments written here have no effect.
            this(false, false, 3, null);
        }

        public GetLatestItems(boolean isKeepCheckboxes, boolean isKeepCheckedItems) {
            this.isKeepCheckboxes = isKeepCheckboxes;
            this.isKeepCheckedItems = isKeepCheckedItems;
        }

        public /* synthetic */ GetLatestItems(boolean isKeepCheckboxes, boolean isKeepCheckedItems, int mask, DefaultConstructorMarker $constructor_marker) {
            // Bit 1 controls isKeepCheckboxes and bit 2 controls isKeepCheckedItems. For example,
            // mask 1 with (false, false) gives (true, false).
            this((mask & 1) != 0 ? true : isKeepCheckboxes, (mask & 2) != 0 ? true : isKeepCheckedItems);
        }

        public final boolean isKeepCheckboxes() {
            return this.isKeepCheckboxes;
        }

        public final boolean isKeepCheckedItems() {
            return this.isKeepCheckedItems;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof GetLatestItems)) return false;
            GetLatestItems other = (GetLatestItems) o;
            return this.isKeepCheckboxes == other.isKeepCheckboxes && this.isKeepCheckedItems == other.isKeepCheckedItems;
        }

        @Override
        public int hashCode() {
            // Gives 32 for (true, true), 31 for (true, false), 1 for (false, true) and 0 for
            // (false, false), so all four combinations hash differently.
            return (isKeepCheckboxes ? 1 : 0) * 31 + (isKeepCheckedItems ? 1 : 0);
        }

        @Override
        public String toString() {
            return "GetLatestItems(isKeepCheckboxes=" + isKeepCheckboxes + ", isKeepCheckedItems=" + isKeepCheckedItems + ")";
        }
    }

    public static final class HideKeyboard extends ViewAction {
        private final boolean clearFocus;

        public HideKeyboard() {
            // Calls the mask constructor with mask 1, which replaces clearFocus with false, so the
            // result matches new HideKeyboard(false).
            this(false, 1, null);
        }

        public HideKeyboard(boolean clearFocus) {
            this.clearFocus = clearFocus;
        }

        public /* synthetic */ HideKeyboard(boolean clearFocus, int mask, DefaultConstructorMarker $constructor_marker) {
            this((mask & 1) != 0 ? false : clearFocus);
        }

        public final boolean getClearFocus() {
            return this.clearFocus;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof HideKeyboard)) return false;
            return this.clearFocus == ((HideKeyboard) o).clearFocus;
        }

        @Override
        public int hashCode() {
            // Hash is 1 when clearFocus is set and 0 otherwise, consistent with equals comparing
            // only that flag.
            return clearFocus ? 1 : 0;
        }

        @Override
        public String toString() {
            return "HideKeyboard(clearFocus=" + clearFocus + ")";
        }
    }

    /**
     * Single-instance action like Refresh; compare it by identity with INSTANCE.
     */
    public static final class StopAudio extends ViewAction {
        public static final StopAudio INSTANCE = new StopAudio();

        private StopAudio() {
        }
    }

    /**
     * NavigateBack, Close, Dismiss, Reload and Cancel below follow the same pattern: no data, a
     * private constructor, one INSTANCE, and identity equality.
     */
    public static final class NavigateBack extends ViewAction {
        public static final NavigateBack INSTANCE = new NavigateBack();

        private NavigateBack() {
        }
    }

    public static final class Close extends ViewAction {
        public static final Close INSTANCE = new Close();

        private Close() {
        }
    }

    public static final class Dismiss extends ViewAction {
        public static final Dismiss INSTANCE = new Dismiss();

        private Dismiss() {
        }
    }

    public static final class Reload extends ViewAction {
        public static final Reload INSTANCE = new Reload();

        private Reload() {
        }
    }

    public static final class Cancel extends ViewAction {
        public static final Cancel INSTANCE = new Cancel();

        private Cancel() {
        }
    }
}
