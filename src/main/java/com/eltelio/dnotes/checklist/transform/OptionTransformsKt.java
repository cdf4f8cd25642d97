/*
 * Translates between the library's ChecklistAction and the editor's FocusRequest. Idle and NoFocus
 * correspond to each other as singletons; Perform and Focus carry the same selection position and
 * show-keyboard flag across.
 */
package com.eltelio.dnotes.checklist.transform;

import com.eltelio.dnotes.ui.editor.item.FocusRequest;
import com.eltelio.materialchecklist.checklist.position.action.ChecklistAction;

import kotlin.NoWhenBranchMatchedException;

public final class OptionTransformsKt {
    public static final FocusRequest toCachedOption(ChecklistAction source) {
        FocusRequest focus;
        if (source instanceof ChecklistAction.Idle) {
            focus = FocusRequest.NoFocus.INSTANCE;
        } else if (source instanceof ChecklistAction.Perform) {
            focus = new FocusRequest.Focus(((ChecklistAction.Perform) source).getSelectionPosition(), ((ChecklistAction.Perform) source).isShowKeyboard());
        } else {
            // Any other subtype ends here with NoWhenBranchMatchedException rather than a default.
            // A null source does too, since instanceof is false for null.
            throw new NoWhenBranchMatchedException();
        }
        return focus;
    }

    public static final ChecklistAction toSourceOption(FocusRequest source) {
        ChecklistAction positionWrapper;
        if (source instanceof FocusRequest.NoFocus) {
            positionWrapper = ChecklistAction.Idle.INSTANCE;
        } else if (source instanceof FocusRequest.Focus) {
            positionWrapper = new ChecklistAction.Perform(((FocusRequest.Focus) source).getSelectionPosition(), ((FocusRequest.Focus) source).isShowKeyboard());
        } else {
            // Same rule in the reverse direction.
            throw new NoWhenBranchMatchedException();
        }
        return positionWrapper;
    }
}
