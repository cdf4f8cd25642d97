package com.eltelio.dnotes.dialogs.sheet;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.annimon.stream.Optional;

class SheetDialogProxy implements SheetView {

    private final SheetDialogImpl delegate;

    SheetDialogProxy(FragmentActivity fragment, SheetState builder) {
        delegate = new SheetDialogImpl(fragment, builder);
    }

    /**
     * Shows this sheet with an empty fragment tag
     */
    @Override
    public void show() {
        show("");
    }

    @Override
    public Optional<View> getCustomView() {
        return delegate.getCustomView();
    }

    /**
     * Shows this sheet under the given fragment tag
     *
     * @param tag fragment tag for this sheet
     */
    @Override
    public void show(String tag) {
        delegate.show(tag);
    }

    /**
     * Use to determine if this sheet is still added to the
     * {@link androidx.fragment.app.FragmentActivity} hosting it
     *
     * @return true if the sheet is currently added to its host
     */
    @Override
    public boolean isAttached() {
        return delegate.isAdded();
    }

    /**
     * Provides access to the {@link Dialog} class that this
     * fragment mounts
     *
     * @return a {@link Dialog} instance
     */
    @Override
    public Dialog getDialog() {
        return delegate.getDialog();
    }

    /**
     * Provides access to the {@link EditText} field of this sheet, configured by the builder
     *
     * @return an {@link EditText} instance or null before the sheet's views are set up
     * @see SheetBuilder2#withInputPrompt(CharSequence, CharSequence)
     */
    @Override
    public EditText getInputField() {
        return delegate.getInputField();
    }

    @Override
    public boolean isChecked() {
        return delegate.isChecked();
    }

}
