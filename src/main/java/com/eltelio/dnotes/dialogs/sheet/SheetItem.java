/*
 * Defines the common type for sheet rows and a visitor with one method per row kind, so callers
 * can branch on the kind without instanceof checks.
 */
package com.eltelio.dnotes.dialogs.sheet;

public interface SheetItem {
    void accept(SheetItemVisitor visitor);

    interface SheetItemVisitor {
        void visitMenuItem(MenuEntry menuItem);

        void visitSubHeader(SubtitleItem subheaderItem);

        void visitHeader(TitleItem headerItem);

        void visitDivider(SheetDivider divider);

        void visitSwitch(CheckableItem checkableItem);
    }
}
