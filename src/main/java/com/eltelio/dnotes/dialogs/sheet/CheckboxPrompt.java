/*
 * Holds an immutable prompt text and checked state for a checkbox shown in a sheet, with equality
 * based on their values. The constructor rejects a null text through the Kotlin runtime check, and
 * equals, hashCode and toString all cover both fields.
 */
package com.eltelio.dnotes.dialogs.sheet;

import kotlin.jvm.internal.Intrinsics;

public final class CheckboxPrompt {
    private final String promptText;
    private final boolean checked;

    public CheckboxPrompt(String promptText, boolean checked) {
        Intrinsics.checkNotNullParameter(promptText, "promptText");
        this.promptText = promptText;
        this.checked = checked;
    }

    public final boolean isChecked() {
        return this.checked;
    }

    public final String getPromptText() {
        return this.promptText;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof CheckboxPrompt) {
                CheckboxPrompt bottomSheetCheckboxPrompt = (CheckboxPrompt) obj;
                // areEqual compares with null handling, so two prompts match when both the text
                // and the checked state are equal.
                if (Intrinsics.areEqual(this.promptText, bottomSheetCheckboxPrompt.promptText) && this.checked == bottomSheetCheckboxPrompt.checked) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        String text = this.promptText;
        // The hash is the text hash times 31, plus 1 when checked. For text "A" (hash 65) this
        // gives 2015 unchecked and 2016 checked.
        int hashCode = (text != null ? text.hashCode() : 0) * 31;
        return hashCode + (this.checked ? 1 : 0);
    }

    @Override
    public String toString() {
        return "BottomSheetCheckboxPrompt(promptText=" + this.promptText + ", checked=" + this.checked + ")";
    }
}
