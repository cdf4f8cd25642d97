/*
 * Exposes a sheet's configuration through read-only accessors: title, description, button texts,
 * colors, callbacks, an optional content view, text input, checkbox prompt and list builder. Every
 * value except expanded and cancelable is wrapped in the annimon stream Optional, which marks
 * whether it was set.
 */
package com.eltelio.dnotes.dialogs.sheet;

import android.graphics.Typeface;
import android.view.View;

import com.annimon.stream.Optional;

public interface SheetState {
    Optional<View> getContentView();
    Optional<SheetView.Callback> getPositiveCallback();
    Optional<Typeface> getTitleTypeface();
    Optional<SheetView.Action> getCancelAction();
    Optional<SheetView.Callback> getNegativeCallback();
    boolean isExpanded();
    Optional<String> getTitle();
    Optional<String> getNeutralText();
    Optional<String> getDescription();
    Optional<TextInput> getInput();
    Optional<Integer> getPositiveColor();
    boolean isCancelable();
    Optional<Integer> getTitleColor();
    Optional<SheetView.ShowListener> getShowListener();
    Optional<CheckboxPrompt> getCheckboxPrompt();
    Optional<String> getPositiveText();
    Optional<Integer> getNegativeColor();
    Optional<SheetBuilder> getListBuilder();
    Optional<SheetView.BoolListener> getDismissListener();
    Optional<SheetView.Callback> getNeutralCallback();
    Optional<String> getNegativeText();
}
