/*
 * Shows a Material bottom sheet whose content comes entirely from a SheetState. While the dialog
 * is set up, setupDialog inflates the base layout, registers a show listener and binds the title,
 * description, custom view, list content, input, checkbox and buttons, hiding each part the state
 * leaves empty. A button click stores which action closed the sheet in the shared action field
 * before dismissing. onDismiss replays that record through a visitor to run the cancel action and
 * hand a confirmed flag to the dismiss listener. When the is_tablet resource is true, a
 * fixed-width dialog replaces the default one.
 */
package com.eltelio.dnotes.dialogs.sheet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.annimon.stream.Optional;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ButtonContrastKt;
import com.eltelio.dnotes.util.ColorUtils;

import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

public class SheetDialogImpl extends BottomSheetDialogFragment implements SheetView {

    /**
     * Host whose support fragment manager show(tag) uses; onAttach replaces it with the activity
     * the fragment actually attaches to.
     */
    private FragmentActivity activity;
    /**
     * Read during setup and dismissal rather than copied, so options set on the state before the
     * sheet is shown still take effect.
     */
    private final SheetState builder;
    /**
     * Both views stay null until setupDialog binds them: isChecked guards against that, and
     * getInputField returns null until then.
     */
    private EditText inputField;
    private CheckBox checkBox;
    /**
     * Starts as DefaultAction, so a dismissal not started by a button counts as a plain cancel in
     * onDismiss. Only the button handlers assign it, so it keeps the last clicked button's action.
     */
    private SheetAction action = new DefaultAction();
    /**
     * Set by bindInput before the dialog is shown and read by the show listener to open the sheet
     * fully expanded.
     */
    private boolean hasInput;

    SheetDialogImpl(FragmentActivity activity, SheetState builder) {
        super();
        this.activity = activity;
        this.builder = builder;
    }

    private void bindCheckBox(final Dialog dialog) {
        checkBox = dialog.findViewById(R.id.checkbox_sheet_base_prompt);
        // The checkbox view is stored even when hidden, so isChecked reads a bound view after
        // setup either way.
        builder.getCheckboxPrompt().ifPresentOrElse(item -> {
            checkBox.setText(item.getPromptText());
            checkBox.setChecked(item.isChecked());
        }, () -> checkBox.setVisibility(View.GONE));
    }

    private void bindCustomView(final Dialog dialog) {
        FrameLayout customViewContainer = dialog.findViewById(R.id.frame_sheet_base_custom_view_container);
        // The builder's view is reused across showings. A view that still has a parent must be
        // detached first, because addView rejects a child that already has one; removeAllViews
        // also removes that parent's other children.
        builder.getContentView().ifPresentOrElse(view -> {
                    if (view != null) {
                        if (view.getParent() != null) {
                            ViewGroup vg = (ViewGroup) view.getParent();
                            vg.removeAllViews();
                        }
                        customViewContainer.addView(view);
                    }
                },
                () -> customViewContainer.setVisibility(View.GONE));
    }

    private void bindDescription(final Dialog dialog) {
        TextView descriptionView = dialog.findViewById(R.id.text_sheet_base_description);
        builder.getDescription()
                .ifPresentOrElse(descriptionView::setText, () -> descriptionView.setVisibility(View.GONE));
    }

    private void bindViews(final Dialog dialog) {
        bindTitle(dialog);
        bindDescription(dialog);
        bindCustomView(dialog);
        // Hands the dialog to the list builder, if one is set, after the custom view and before
        // the input are bound; an exception from any step here reaches setupDialog.
        builder.getListBuilder().ifPresent(builder -> builder.show(dialog));
        bindInput(dialog);
        bindCheckBox(dialog);
        bindButtons(dialog);
    }

    private void bindInput(final Dialog dialog) {
        inputField = dialog.findViewById(R.id.edit_sheet_base_input);
        builder.getInput()
                .ifPresentOrElse(inputConfig -> {
                    // Setting this during binding is what lets the show listener, which runs
                    // later, expand the sheet.
                    hasInput = true;
                    inputField.setHint(inputConfig.getInputHint());
                    inputField.setText(inputConfig.getInputPreFill());
                    inputField.setInputType(inputConfig.getInputType());
                }, () -> inputField.setVisibility(View.GONE));
    }

    private void bindTitle(final Dialog dialog) {
        TextView titleView = dialog.findViewById(R.id.text_sheet_base_title);
        builder.getTitle().ifPresentOrElse(title -> {
                    titleView.setText(title);
                    // Typeface and color are applied only when a title exists; without a title
                    // they are ignored along with the hidden view.
                    builder.getTitleTypeface().ifPresent(titleView::setTypeface);
                    builder.getTitleColor().ifPresent(titleView::setTextColor);
                },
                () -> titleView.setVisibility(View.GONE));
    }

    /**
     * Registers the on show listener. Expands the sheet if it has an input field or was built
     * expanded, and adjusts the peek height in landscape orientation.
     *
     * @param dialog The {@link Dialog} instance to display.
     */
    private void setupOnShowListener(final Dialog dialog) {
        dialog.setOnShowListener(
                (DialogInterface dialogInterface) -> {
                    // design_bottom_sheet is the Material library's sheet container; it exists
                    // once the dialog is shown, which BottomSheetBehavior.from needs to find the
                    // behavior.
                    FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                    BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);

                    if (hasInput || (builder != null && builder.isExpanded())) {
                        // 3 is the expanded state
                        behavior.setState(3);
                    }

                    // Any device in landscape orientation gets its peek height adjusted.
                    Context ctx = getContext();
                    // getContext is null while the fragment is detached: the landscape adjustment
                    // is then skipped and only a verbose log entry is written, but the show
                    // listener below still runs.
                    if (ctx != null) {
                        boolean isDeviceLandscape =
                                getResources().getConfiguration().orientation
                                        == Configuration.ORIENTATION_LANDSCAPE;

                        if (isDeviceLandscape) {
                            adjustPeekHeight(bottomSheet, behavior);
                        }
                    } else {
                        AppLog.logVerbose("MaterialBottomSheetDialogImpl",
                                String.format("Fragment %s not attached to a context", SheetDialogImpl.class.getSimpleName()));
                    }

                    if (builder != null) {
                        // The caller's listener runs last, after the expanded state and peek
                        // height have been set.
                        builder.getShowListener()
                                .ifPresent(listener -> listener.onShow(SheetDialogImpl.this));
                    }
                });
    }

    /**
     * Sets the peek height to half the sheet's laid-out height, never below the landscape peek
     * dimension. For example, a 900 px sheet with a 300 px dimension peeks at max(450, 300) = 450
     * px, while a 500 px sheet peeks at max(250, 300) = 300 px.
     */
    private void adjustPeekHeight(
            View bottomSheet, BottomSheetBehavior<FrameLayout> behavior) {
        final Resources resources = bottomSheet.getResources();
        final int defaultPeekHeight =
                resources.getDimensionPixelOffset(R.dimen.bottom_sheet_landscape_peek);

        // If the bottom sheet is already laid out prior to attaching this listener,
        // calculate the peek height like normal
        if (bottomSheet.getHeight() != 0) {
            behavior.setPeekHeight(Math.max(bottomSheet.getHeight() / 2, defaultPeekHeight));
            return;
        }

        final ViewTreeObserver observer = bottomSheet.getViewTreeObserver();
        // If the observer is not alive, the peek height stays unchanged.
        if (observer != null && observer.isAlive()) {
            // Otherwise wait for the bottom sheet to be laid out & then calculate the peek height
            observer.addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            // Layout passes that still report zero height are ignored, and the
                            // listener removes itself on the first pass with a real height, so the
                            // peek height is set only once.
                            if (bottomSheet.getHeight() > 0) {
                                // Wait for the bottom sheet to be laid out to calculate peek height
                                bottomSheet.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                behavior.setPeekHeight(Math.max(bottomSheet.getHeight() / 2, defaultPeekHeight));
                            }
                        }
                    });
        }
    }

    /**
     * Each of the three buttons is shown only when its text is set. A click first stores its
     * action so that onDismiss can read it, then dismisses when the state is cancelable, then
     * calls that button's callback if one exists. A button with text but no callback therefore
     * still closes the sheet and records its action.
     */
    private void bindButtons(Dialog dialog) {
        MaterialButton positiveButton = dialog.findViewById(R.id.button_positive_sheet);
        builder.getPositiveText().ifPresentOrElse(buttonText -> {
                    positiveButton.setText(buttonText);
                    builder
                            .getPositiveColor()
                            .ifPresent(
                                    backgroundColor ->
                                            positiveButton.setBackgroundTintList(
                                                    ColorStateList.valueOf(backgroundColor)));
                    positiveButton.setOnClickListener(
                            v -> {
                                action = new PositiveAction();
                                if (builder.isCancelable()) {
                                    dismiss();
                                }
                                builder.getPositiveCallback().ifPresent(click -> click.invoke(SheetDialogImpl.this));
                            });
                    // The text color is then recomputed from the button's current background tint,
                    // which is the positive color when one is set, and that result replaces the
                    // helper's. requireNonNull throws when the button has no tint list;
                    // setupDialog catches this, logs it and dismisses the sheet.
                    ButtonContrastKt.applyContrastingTextColor(positiveButton);
                    // Text color contrasting with the button background
                    ColorStateList backgroundTintList = positiveButton.getBackgroundTintList();
                    int positiveBackgroundColor = Objects.requireNonNull(backgroundTintList).getDefaultColor();
                    int textContrastColor = ColorUtils.getContrastColor(positiveBackgroundColor);
                    positiveButton.setTextColor(textContrastColor);
                },
                () -> positiveButton.setVisibility(View.GONE));
        MaterialButton negativeButton = dialog.findViewById(R.id.text_negative_button_sheet);
        builder.getNegativeText().ifPresentOrElse(content -> {
                    negativeButton.setText(content);
                    builder
                            .getNegativeColor()
                            .ifPresent(
                                    btnColor ->
                                            negativeButton.setBackgroundTintList(ColorStateList.valueOf(btnColor)));
                    negativeButton.setOnClickListener(
                            v -> {
                                action = new NegativeAction();
                                if (builder.isCancelable()) {
                                    dismiss();
                                }
                                builder.getNegativeCallback().ifPresent(click -> click.invoke(SheetDialogImpl.this));
                            });
                },
                () -> negativeButton.setVisibility(View.GONE));
        MaterialButton neutralButton = dialog.findViewById(R.id.text_neutral_button_sheet);
        builder.getNeutralText().ifPresentOrElse(content -> {
                    neutralButton.setText(content);
                    neutralButton.setOnClickListener(
                            v -> {
                                action = new NeutralAction();
                                if (builder.isCancelable()) {
                                    dismiss();
                                }
                                builder.getNeutralCallback().ifPresent(click -> click.invoke(SheetDialogImpl.this));
                            });
                },
                () -> neutralButton.setVisibility(View.GONE));
        // If neither the positive nor the negative button gets set we don't need the container view
        if (positiveButton.getVisibility() != View.VISIBLE
                && negativeButton.getVisibility() != View.VISIBLE) {
            dialog.findViewById(R.id.layout_base_sheet_button_row).setVisibility(View.GONE);
        }
    }

    @Override
    public void show() {
        // An empty string is used as the fragment tag.
        show("");
    }

    @Override
    public Optional<View> getCustomView() {
        // Returns the builder's view itself, the same instance placed in the sheet's container.
        return builder.getContentView();
    }


    /**
     * Shows this sheet under the given fragment tag
     *
     * @param tag fragment tag for this sheet
     */
    @Override
    public void show(String tag) {
        // Uses DialogFragment.show with the current host's support fragment manager, which
        // onAttach keeps up to date.
        show(activity.getSupportFragmentManager(), tag);
    }

    /**
     * Use to determine if this sheet is still added to the
     * {@link FragmentActivity} hosting it
     *
     * @return true if the sheet is currently added to its host
     */
    @Override
    public boolean isAttached() {
        return isAdded();
    }

    /**
     * Provides access to the {@link Dialog} class that this
     * fragment mounts
     *
     * @return a {@link Dialog} instance
     */
    @Override
    public Dialog getDialog() {
        return super.getDialog();
    }

    /**
     * Provides access to the {@link EditText} field of this sheet, configured by the builder
     *
     * @return an {@link EditText} instance or null before the sheet's views are set up
     * @see SheetBuilder2#withInputPrompt(CharSequence, CharSequence)
     */
    @Override
    public EditText getInputField() {
        return inputField;
    }

    @Override
    public boolean isChecked() {
        // False until the checkbox has been bound in setupDialog.
        return checkBox != null && checkBox.isChecked();
    }

    @Override
    public int getTheme() {
        // BottomSheetDialogFragment builds its default dialog with this theme, and onCreateDialog
        // passes it to TabletDialog too.
        return R.style.ThemeOverlay_BottomSheetDialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // A mutable holder the anonymous visitor can set, since a local boolean cannot be changed
        // from inside it.
        final AtomicBoolean confirmed = new AtomicBoolean();
        action.accept(
                new SheetAction.SheetActionVisitor() {

                    @Override
                    public void visitNegative(NegativeAction negative) {
                        if (builder != null) {
                            builder.getCancelAction().ifPresent(SheetView.Action::run);
                        }
                    }

                    @Override
                    public void visitPositive(PositiveAction positive) {
                        confirmed.set(true);
                    }

                    @Override
                    public void visitNeutral(NeutralAction neutral) {
                    }

                    @Override
                    public void visitDefault(DefaultAction defaultAction) {
                        if (builder != null) {
                            builder.getCancelAction().ifPresent(SheetView.Action::run);
                        }
                    }
                });

        // The listener therefore receives true only after a positive click, and false for every
        // other way of closing.
        builder.getDismissListener().ifPresent(listener -> listener.onResult(confirmed.get()));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When the is_tablet boolean resource is true, a TabletDialog with this fragment's theme
        // is created; otherwise the superclass builds the standard bottom sheet dialog.
        if (getContext() != null && getResources().getBoolean(R.bool.is_tablet)) {
            return new TabletDialog(getContext(), getTheme());
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a FragmentActivity replaces the stored host; any other context keeps the activity
        // given to the constructor.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    @Override
    public void setupDialog(final Dialog dialog, int style) {
        // Keep this fragment instance across configuration changes
        setRetainInstance(true);
        // Set the content view
        dialog.setContentView(View.inflate(getContext(), R.layout.sheet_base_layout, null));
        // Adjust the window layout so that the keyboard doesn't block the sheet
        Window window = dialog.getWindow();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Register handler that expands the sheet and adjusts its peek height when shown
        setupOnShowListener(dialog);

        // A missing state or a failure in any binding step ends with the sheet dismissed rather
        // than shown half bound; the exception is logged, not rethrown.
        if (builder != null) {
            try {
                bindViews(dialog);
            } catch (Exception e) {
                AppLog.logException(
                        "MaterialBottomSheetDialogImpl", "Could not initialize bottom sheet dialog views", e);
                // Dismiss the sheet since its views could not be set up
                dismiss();
            }
        } else {
            AppLog.logException(
                    "MaterialBottomSheetDialogImpl", "Builder is required to initialize bottom sheet dialog views",
                    new IllegalStateException(
                            "Builder is required to initialize bottom sheet dialog views"));
            dismiss();
        }
    }

    /* Used to determine which action closed the sheet */
    private interface SheetAction {

        /**
         * Each action calls the visitor method for its own type, so onDismiss can branch on the
         * closing action without instanceof checks.
         */
        void accept(SheetActionVisitor visitor);

        interface SheetActionVisitor {

            void visitNegative(NegativeAction negative);

            void visitPositive(PositiveAction positive);

            void visitNeutral(NeutralAction neutral);

            // Handle dialog dismissal without a button
            void visitDefault(DefaultAction defaultAction);
        }
    }

    /**
     * The initial value of action, standing for any dismissal not caused by a button click.
     */
    private class DefaultAction implements SheetAction {
        @Override
        public void accept(SheetActionVisitor visitor) {
            visitor.visitDefault(this);
        }
    }

    private class PositiveAction implements SheetAction {
        @Override
        public void accept(SheetActionVisitor visitor) {
            visitor.visitPositive(this);
        }
    }

    private class NegativeAction implements SheetAction {
        @Override
        public void accept(SheetActionVisitor visitor) {
            visitor.visitNegative(this);
        }
    }

    @Deprecated
    private class NeutralAction implements SheetAction {
        @Override
        public void accept(SheetActionVisitor visitor) {
            visitor.visitNeutral(this);
        }
    }

    /**
     * Bottom sheet dialog whose window, once created, takes the tablet width dimension and the
     * full height.
     */
    static class TabletDialog extends BottomSheetDialog {

        TabletDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Without a window, the default layout size is kept.
            if (getWindow() != null) {
                int width = getContext().getResources().getDimensionPixelOffset(R.dimen.bottom_sheet_width_for_tablets);
                getWindow().setLayout(width, ViewGroup.LayoutParams.MATCH_PARENT);
            }
        }
    }
}
