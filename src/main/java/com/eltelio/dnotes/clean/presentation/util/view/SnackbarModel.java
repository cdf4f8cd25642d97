/*
 * Immutable description of a snackbar that SnackbarManager.makeWithModel turns into a Snackbar. It
 * holds the message, an optional action label and colour, the duration, a swipe flag and a
 * gesture-inset flag. The shorter constructors route through a mask-based bridge that fills in
 * defaults, and equals and hashCode compare every field.
 */
package com.eltelio.dnotes.clean.presentation.util.view;

import com.eltelio.dnotes.dialog.model.ResourceColor;
import com.eltelio.dnotes.dialog.model.UiResourceString;

import kotlin.jvm.internal.Intrinsics;

public final class SnackbarModel {
    private final UiResourceString message;
    private final UiResourceString actionText;
    private final ResourceColor actionTextColor;
    private final SnackbarDuration duration;
    private final boolean isSwipeable;
    private final boolean isIgnoreGestureBottomInset;

    public SnackbarModel(UiResourceString message) {
        // Mask 62 sets bits 2, 4, 8, 16 and 32, so every optional field takes its default: no
        // action, no colour, SHORT, swipeable true and gesture inset not ignored. The false passed
        // for isSwipeable is overridden.
        this(message, null, null, null, false, false, 62, null);
    }

    public SnackbarModel(UiResourceString message, UiResourceString actionText, ResourceColor actionTextColor) {
        // Mask 56 is bits 8, 16 and 32: actionText and actionTextColor are kept, and the rest
        // default to SHORT, swipeable and inset not ignored.
        this(message, actionText, actionTextColor, null, false, false, 56, null);
    }

    public SnackbarModel(UiResourceString message, UiResourceString actionText, ResourceColor actionTextColor, SnackbarDuration duration) {
        // Mask 48 is bits 16 and 32, so duration is kept as given and must not be null, because
        // the full constructor rejects a null duration.
        this(message, actionText, actionTextColor, duration, false, false, 48, null);
    }

    public SnackbarModel(UiResourceString message, UiResourceString actionText, ResourceColor actionTextColor, SnackbarDuration duration, boolean isSwipeable, boolean isIgnoreGestureBottomInset) {
        Intrinsics.checkNotNullParameter(message, "message");
        // message and duration are required; actionText and actionTextColor may be null.
        Intrinsics.checkNotNullParameter(duration, "duration");
        this.message = message;
        this.actionText = actionText;
        this.actionTextColor = actionTextColor;
        this.duration = duration;
        this.isSwipeable = isSwipeable;
        this.isIgnoreGestureBottomInset = isIgnoreGestureBottomInset;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof SnackbarModel) {
                SnackbarModel other = (SnackbarModel) obj;
                if (Intrinsics.areEqual(this.message, other.message) && Intrinsics.areEqual(this.actionText, other.actionText) && Intrinsics.areEqual(this.actionTextColor, other.actionTextColor) && Intrinsics.areEqual(this.duration, other.duration) && this.isSwipeable == other.isSwipeable && this.isIgnoreGestureBottomInset == other.isIgnoreGestureBottomInset) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public final UiResourceString getActionText() {
        return this.actionText;
    }

    public final ResourceColor getActionTextColor() {
        return this.actionTextColor;
    }

    public final SnackbarDuration getDuration() {
        return this.duration;
    }

    public final UiResourceString getMessage() {
        return this.message;
    }

    @Override
    public int hashCode() {
        // Combines the fields with the usual multiply-by-31 scheme, in the same order that equals
        // compares them, so equal models produce equal hashes.
        int result = (this.message != null ? this.message.hashCode() : 0) * 31;
        result = (result + (this.actionText != null ? this.actionText.hashCode() : 0)) * 31;
        result = (result + (this.actionTextColor != null ? this.actionTextColor.hashCode() : 0)) * 31;
        result = (result + (this.duration != null ? this.duration.hashCode() : 0)) * 31;
        result = (result + (this.isSwipeable ? 1 : 0)) * 31;
        return result + (this.isIgnoreGestureBottomInset ? 1 : 0);
    }

    public final boolean isIgnoreGestureBottomInset() {
        return this.isIgnoreGestureBottomInset;
    }

    public final boolean isSwipeable() {
        return this.isSwipeable;
    }

    @Override
    public String toString() {
        return "UIModelSnackbar(message=" + this.message + ", actionText=" + this.actionText + ", actionTextColor=" + this.actionTextColor + ", duration=" + this.duration + ", isSwipeable=" + this.isSwipeable + ", isIgnoreGestureBottomInset=" + this.isIgnoreGestureBottomInset + ")";
    }

    public SnackbarModel(UiResourceString message, UiResourceString actionText, ResourceColor actionTextColor, SnackbarDuration duration, boolean isSwipeable, boolean isIgnoreGestureBottomInset, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Each mask bit marks one argument as omitted: 2 actionText, 4 actionTextColor, 8
        // duration, 16 isSwipeable, 32 isIgnoreGestureBottomInset. No bit is checked for message,
        // so message is used as passed.
        this(message, (mask & 2) != 0 ? null : actionText, (mask & 4) != 0 ? null : actionTextColor, (mask & 8) != 0 ? SnackbarDuration.SHORT : duration, (mask & 16) != 0 ? true : isSwipeable, (mask & 32) != 0 ? false : isIgnoreGestureBottomInset);
    }
}
