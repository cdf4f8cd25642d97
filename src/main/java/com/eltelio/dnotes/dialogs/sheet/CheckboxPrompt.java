package com.eltelio.dnotes.dialogs.sheet;

import m.z.d.k_2;

public final class CheckboxPrompt {
    private final String promptText;
    private final boolean checked;

    public CheckboxPrompt(String promptText, boolean checked) {
        k_2.g(promptText, "promptText");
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
                if (k_2.c(this.promptText, bottomSheetCheckboxPrompt.promptText) && this.checked == bottomSheetCheckboxPrompt.checked) {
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
        int hashCode = (text != null ? text.hashCode() : 0) * 31;
        return hashCode + (this.checked ? 1 : 0);
    }

    @Override
    public String toString() {
        return "BottomSheetCheckboxPrompt(promptText=" + this.promptText + ", checked=" + this.checked + ")";
    }
}
