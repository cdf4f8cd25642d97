package com.eltelio.dnotes.dialogs.sheet;

import android.graphics.Typeface;
import android.view.View;

import com.annimon.stream.Optional;

public interface SheetState {
    Optional<View> getContentView();
    Optional<SheetView.Callback> getPositiveCallback();
    Optional<Typeface> getTypeface();
    Optional<SheetView.Action> getAction();
    Optional<SheetView.Callback> getNegativeCallback();
    boolean isFullHeight();
    Optional<String> getTitle();
    Optional<String> getMessage();
    Optional<String> getPositiveText();
    Optional<TextInput> getInput();
    Optional<Integer> getLayoutResId();
    boolean isDismissible();
    Optional<Integer> getIconResId();
    Optional<SheetView.ShowListener> getShowListener();
    Optional<CheckboxPrompt> getCheckboxPrompt();
    Optional<String> getNegativeText();
    Optional<Integer> getPadding();
    Optional<SheetBuilder> getListBuilder();
    Optional<SheetView.BoolListener> getDismissListener();
    Optional<SheetView.Callback> getNeutralCallback();
    Optional<String> getNeutralText();
}
