/*
 * Holds an immutable hint, pre-filled text and input type for a text field in a sheet. The
 * constructor rejects a null hint or pre-fill through the Kotlin runtime check. Equality, hashing
 * and the string form all cover the three fields.
 */
package com.eltelio.dnotes.dialogs.sheet;

import kotlin.jvm.internal.Intrinsics;

public final class TextInput {
    private final CharSequence inputHint;
    private final CharSequence inputPreFill;
    /**
     * The input type is stored unchanged, and this class places no range on it.
     */
    private final int inputType;

    public TextInput(CharSequence inputHint, CharSequence inputPreFill, int inputType) {
        Intrinsics.checkNotNullParameter(inputHint, "inputHint");
        Intrinsics.checkNotNullParameter(inputPreFill, "inputPreFill");
        this.inputHint = inputHint;
        this.inputPreFill = inputPreFill;
        this.inputType = inputType;
    }

    public final CharSequence getInputHint() {
        return this.inputHint;
    }

    public final CharSequence getInputPreFill() {
        return this.inputPreFill;
    }

    public final int getInputType() {
        return this.inputType;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof TextInput) {
                TextInput bottomSheetInput = (TextInput) obj;
                // All three fields must match. The texts are compared with equals through
                // areEqual, which compares content for String values.
                if (Intrinsics.areEqual(this.inputHint, bottomSheetInput.inputHint) && Intrinsics.areEqual(this.inputPreFill, bottomSheetInput.inputPreFill) && this.inputType ==
                        bottomSheetInput.inputType) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        CharSequence hint = this.inputHint;
        int preFillHash = 0;
        int hashCode = (hint != null ? hint.hashCode() : 0) * 31;
        CharSequence preFill = this.inputPreFill;
        if (preFill != null) {
            preFillHash = preFill.hashCode();
        }
        // The fields are combined as ((hint hash * 31) + pre-fill hash) * 31 + type. For example,
        // hashes 1 and 2 with type 3 give (31 + 2) * 31 + 3 = 1026.
        return ((hashCode + preFillHash) * 31) + this.inputType;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("BottomSheetInput(inputHint=");
        sb.append(this.inputHint);
        sb.append(", inputPreFill=");
        sb.append(this.inputPreFill);
        sb.append(", inputType=");
        sb.append(this.inputType);
        sb.append(")");
        return sb.toString();
    }
}
