package com.eltelio.dnotes.dialogs.sheet;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.annimon.stream.Optional;

public interface SheetView {

    void show();

    Optional<View> getCustomView();

    /**
     * Shows this sheet under the given fragment tag
     *
     * @param tag fragment tag for this sheet
     */
    void show(String tag);

    /**
     * Use to determine if this sheet is still added to the
     * {@link androidx.fragment.app.FragmentActivity} hosting it
     *
     * @return true if the sheet is currently added to its host
     */
    boolean isAttached();

    /**
     * Provides access to the {@link Dialog} class that this
     * fragment mounts
     *
     * @return a {@link Dialog} instance
     */
    Dialog getDialog();

    /**
     * Provides access to the {@link EditText} field of this sheet, configured by the builder
     *
     * @return an {@link EditText} instance or null before the sheet's views are set up
     * @see SheetBuilder2#withInputPrompt(CharSequence, CharSequence)
     */
    EditText getInputField();

    boolean isChecked();

    interface Callback {

        void invoke(SheetView sheet);
    }

    interface Action {
        /**
         * To be invoked from trigger on a user action
         */
        void run();
    }

    interface BoolListener {
        /**
         * Use to listen to the boolean result of an operation
         *
         * @param result boolean result to handle
         */
        void onResult(boolean result);
    }

    interface ShowListener {
        void onShow(SheetView sheet);
    }
}
