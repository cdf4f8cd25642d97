/*
 * Collects the options for a bottom sheet through chainable with* setters and exposes them to the
 * dialog as a SheetState, each getter wrapping its field in an Optional so an unset option reads
 * as empty. build() wraps this builder in a SheetDialogProxy, and the dialog keeps a reference to
 * it rather than a copy. The dialog reads it when its views are set up and again on dismissal, so
 * options changed after build() but before the sheet appears still apply. Each setter overwrites
 * the earlier value, and passing null clears that option.
 */
package com.eltelio.dnotes.dialogs.sheet;

import android.graphics.Typeface;
import android.text.InputType;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.annimon.stream.Optional;

public class SheetBuilder2 implements SheetState {

    /**
     * Supplies the layout inflater for withCustomLayout and the host activity handed to the built
     * sheet.
     */
    private final FragmentActivity activity;
    private Typeface titleTypeface;
    private Integer titleColor;
    private String title;
    private String description;
    private CheckboxPrompt checkBox;
    private TextInput inputConfig;
    private View customView;
    /**
     * Handed out by getListBuilder; during binding the dialog passes it the sheet's Dialog.
     */
    private SheetBuilder customContent;
    private SheetView.Callback neutralListener;
    private SheetView.Action cancelAction;
    private SheetView.BoolListener dismissListener;
    private String positiveText;
    private SheetView.Callback positiveListener;
    private Integer positiveColor;
    private String neutralText;
    private String negativeText;
    private SheetView.ShowListener showListener;
    private boolean expanded;
    private Integer negativeColor;
    /**
     * Starts true, so each button click also dismisses the sheet before that button's callback
     * runs.
     */
    private boolean cancelable = true;
    private SheetView.Callback negativeListener;

    public SheetBuilder2(FragmentActivity activity) {
        this.activity = activity;
    }

    public SheetBuilder2 withCustomContent(SheetBuilder customBuilder) {
        customContent = customBuilder;
        return this;
    }

    /**
     * Text without a listener still shows the negative button: a click closes the sheet, and the
     * dismissal then runs the cancel action.
     */
    public SheetBuilder2 withNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    /**
     * The listener receives the sheet view after the click has recorded the negative action and,
     * when cancelable, dismissed the sheet.
     */
    public SheetBuilder2 withNegativeButton(String buttonText, SheetView.Callback listener) {
        this.negativeText = buttonText;
        this.negativeListener = listener;
        return this;
    }

    public SheetBuilder2 withNeutralButton(String buttonText, SheetView.Callback listener) {
        this.neutralText = buttonText;
        this.neutralListener = listener;
        return this;
    }

    /**
     * Runs on dismissal after a negative click or a dismissal with no button click, but not after
     * a positive or neutral click.
     */
    public SheetBuilder2 withCancelAction(SheetView.Action action) {
        cancelAction = action;
        return this;
    }

    /**
     * The listener receives true only when the positive button closed the sheet, and false for
     * every other dismissal.
     */
    public SheetBuilder2 withDismissListener(SheetView.BoolListener listener) {
        dismissListener = listener;
        return this;
    }

    /**
     * The listener runs after the sheet has been expanded and its landscape peek height adjusted.
     */
    public SheetBuilder2 withShowListener(SheetView.ShowListener listener) {
        showListener = listener;
        return this;
    }

    /**
     * Text alone still shows the positive button, and closing the sheet with it makes the dismiss
     * listener receive true.
     */
    public SheetBuilder2 withPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public SheetBuilder2 withPositiveButton(String buttonText, SheetView.Callback listener) {
        this.positiveText = buttonText;
        this.positiveListener = listener;
        return this;
    }

    /**
     * The color tints the positive button, and that button's text color is then derived from this
     * tint for contrast.
     */
    public SheetBuilder2 withPositiveColor(int color) {
        this.positiveColor = color;
        return this;
    }

    /**
     * The sheet also opens expanded whenever an input is configured, whatever this flag says.
     */
    public SheetBuilder2 withExpanded(boolean expanded) {
        this.expanded = expanded;
        return this;
    }

    public SheetBuilder2 withTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Configure sheet dialog title style
     *
     * @param title     string content for title
     * @param textColor text color for title
     * @param textFont  font for title
     * @return chainable builder instance
     */
    public SheetBuilder2 withTitleStyle(String title,
                                        Integer textColor, Typeface textFont) {
        // Unlike withTitle, this replaces the color and typeface as well, so a null color or font
        // clears an earlier one; both apply only when the title is non-null.
        this.title = title;
        this.titleColor = textColor;
        this.titleTypeface = textFont;
        return this;
    }

    /**
     * Each call creates a new proxy and dialog fragment that share this same builder state.
     */
    public SheetView build() {
        return new SheetDialogProxy(activity, this);
    }

    @Override
    public Optional<View> getContentView() {
        return Optional.ofNullable(customView);
    }

    @Override
    public Optional<SheetView.Callback> getNeutralCallback() {
        return Optional.ofNullable(neutralListener);
    }

    @Override
    public Optional<Typeface> getTitleTypeface() {
        return Optional.ofNullable(titleTypeface);
    }

    @Override
    public Optional<SheetView.BoolListener> getDismissListener() {
        return Optional.ofNullable(dismissListener);
    }

    @Override
    public Optional<SheetView.Callback> getNegativeCallback() {
        return Optional.ofNullable(negativeListener);
    }

    @Override
    public boolean isCancelable() {
        return cancelable;
    }

    @Override
    public Optional<String> getTitle() {
        return Optional.ofNullable(title);
    }

    @Override
    public Optional<String> getNeutralText() {
        return Optional.ofNullable(neutralText);
    }

    @Override
    public Optional<String> getDescription() {
        return Optional.ofNullable(description);
    }

    @Override
    public Optional<TextInput> getInput() {
        return Optional.ofNullable(inputConfig);
    }

    @Override
    public Optional<Integer> getTitleColor() {
        return Optional.ofNullable(titleColor);
    }

    @Override
    public boolean isExpanded() {
        return expanded;
    }

    @Override
    public Optional<Integer> getPositiveColor() {
        return Optional.ofNullable(positiveColor);
    }

    @Override
    public Optional<SheetView.ShowListener> getShowListener() {
        return Optional.ofNullable(showListener);
    }

    @Override
    public Optional<CheckboxPrompt> getCheckboxPrompt() {
        return Optional.ofNullable(checkBox);
    }

    @Override
    public Optional<String> getPositiveText() {
        return Optional.ofNullable(positiveText);
    }

    @Override
    public Optional<Integer> getNegativeColor() {
        return Optional.ofNullable(negativeColor);
    }

    @Override
    public Optional<SheetBuilder> getListBuilder() {
        return Optional.ofNullable(customContent);
    }

    @Override
    public Optional<SheetView.Action> getCancelAction() {
        return Optional.ofNullable(cancelAction);
    }

    @Override
    public Optional<SheetView.Callback> getPositiveCallback() {
        return Optional.ofNullable(positiveListener);
    }

    @Override
    public Optional<String> getNegativeText() {
        return Optional.ofNullable(negativeText);
    }

    /**
     * Replaces any earlier prompt; the user's choice is read back through SheetView.isChecked.
     */
    public SheetBuilder2 withCheckBox(String promptText, boolean initialValue) {
        checkBox = new CheckboxPrompt(promptText, initialValue);
        return this;
    }

    public SheetBuilder2 withCustomLayout(int customViewRes) {
        // Inflates at once with a null root, so the view has no parent until the sheet adds it; a
        // later call replaces the view.
        customView = activity.getLayoutInflater().inflate(customViewRes, null, false);
        return this;
    }

    public SheetBuilder2 withDescription(String description) {
        this.description = description;
        return this;
    }

    public SheetBuilder2 withInputPrompt(CharSequence prompt, CharSequence preFill) {
        // Shortcut for withInputConfig with the plain text input type.
        withInputConfig(prompt, preFill, InputType.TYPE_CLASS_TEXT);
        return this;
    }

    public SheetBuilder2 withInputConfig(CharSequence prompt, CharSequence preFill, int type) {
        // type is an InputType value passed straight to EditText.setInputType, and configuring any
        // input makes the sheet open expanded.
        inputConfig = new TextInput(prompt, preFill, type);
        return this;
    }
}
