package com.eltelio.dnotes.dialogs.sheet;

import android.graphics.Typeface;
import android.view.View;

import f.c.a.d_2;

public interface SheetState {
    d_2<View> getContentView();
    d_2<SheetView.Callback> getPositiveCallback();
    d_2<Typeface> getTypeface();
    d_2<SheetView.Action> getAction();
    d_2<SheetView.Callback> getNegativeCallback();
    boolean isFullHeight();
    d_2<String> getTitle();
    d_2<String> getMessage();
    d_2<String> getPositiveText();
    d_2<TextInput> getInput();
    d_2<Integer> getLayoutResId();
    boolean isDismissible();
    d_2<Integer> getIconResId();
    d_2<SheetView.ShowListener> getShowListener();
    d_2<CheckboxPrompt> getCheckboxPrompt();
    d_2<String> getNegativeText();
    d_2<Integer> getPadding();
    d_2<SheetBuilder> getListBuilder();
    d_2<SheetView.BoolListener> getDismissListener();
    d_2<SheetView.Callback> getNeutralCallback();
    d_2<String> getNeutralText();
}
