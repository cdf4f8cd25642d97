/*
 * Holds one configuration object for each of the six item kinds (title, content, checklist,
 * new-checklist entry, chip and image), all fixed when the object is built. The constructor
 * rejects a null for any of them, so every getter returns a non-null reference. equals and
 * hashCode both use all six fields, so two configs built from equal parts compare and hash as the
 * same. The class only stores and exposes these objects and makes no decisions about them.
 */
package com.eltelio.materialchecklist.checklist.config;

import com.eltelio.materialchecklist.ui.checklist.model.ChecklistItemConfig;
import com.eltelio.materialchecklist.ui.checklistnew.model.ChecklistNewItemConfig;
import com.eltelio.materialchecklist.ui.chip.model.ChipItemConfig;
import com.eltelio.materialchecklist.ui.content.model.ContentItemConfig;
import com.eltelio.materialchecklist.ui.image.model.ImageItemConfig;
import com.eltelio.materialchecklist.ui.title.model.TitleItemConfig;

import kotlin.jvm.internal.Intrinsics;

/**
 * Per-type configurations used by the checklist item adapter.
 */
public final class ChecklistItemAdapterConfig {

    /**
     * All six are final and checked for null, and each getter returns the same reference it
     * stores.
     */
    private final TitleItemConfig titleConfig;
    private final ContentItemConfig contentConfig;
    private final ChecklistItemConfig checklistConfig;
    private final ChecklistNewItemConfig checklistNewConfig;
    private final ChipItemConfig chipConfig;
    private final ImageItemConfig imageConfig;

    /**
     * Every argument is checked before any field is assigned, so a null in any position throws
     * before the object is complete.
     */
    public ChecklistItemAdapterConfig(TitleItemConfig titleConfig, ContentItemConfig contentConfig, ChecklistItemConfig checklistConfig, ChecklistNewItemConfig checklistNewConfig, ChipItemConfig chipConfig, ImageItemConfig imageConfig) {
        Intrinsics.checkNotNullParameter(titleConfig, "titleConfig");
        Intrinsics.checkNotNullParameter(contentConfig, "contentConfig");
        Intrinsics.checkNotNullParameter(checklistConfig, "checklistConfig");
        Intrinsics.checkNotNullParameter(checklistNewConfig, "checklistNewConfig");
        Intrinsics.checkNotNullParameter(chipConfig, "chipConfig");
        Intrinsics.checkNotNullParameter(imageConfig, "imageConfig");
        this.titleConfig = titleConfig;
        this.contentConfig = contentConfig;
        this.checklistConfig = checklistConfig;
        this.checklistNewConfig = checklistNewConfig;
        this.chipConfig = chipConfig;
        this.imageConfig = imageConfig;
    }

    public final ChecklistItemConfig getChecklistConfig() {
        return checklistConfig;
    }

    public final ChecklistNewItemConfig getChecklistNewConfig() {
        return checklistNewConfig;
    }

    public final ContentItemConfig getContentConfig() {
        return contentConfig;
    }

    public final ChipItemConfig getChipConfig() {
        return chipConfig;
    }

    public final ImageItemConfig getImageConfig() {
        return imageConfig;
    }

    public final TitleItemConfig getTitleConfig() {
        return titleConfig;
    }

    /**
     * Two configs are equal only when all six per-type configs are equal by their own equals. The
     * order of the comparisons does not change the result.
     */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if ((obj instanceof ChecklistItemAdapterConfig) && Intrinsics.areEqual(checklistConfig, ((ChecklistItemAdapterConfig) obj).checklistConfig) && Intrinsics.areEqual(contentConfig, ((ChecklistItemAdapterConfig) obj).contentConfig) && Intrinsics.areEqual(chipConfig, ((ChecklistItemAdapterConfig) obj).chipConfig) && Intrinsics.areEqual(checklistNewConfig, ((ChecklistItemAdapterConfig) obj).checklistNewConfig) && Intrinsics.areEqual(imageConfig, ((ChecklistItemAdapterConfig) obj).imageConfig) && Intrinsics.areEqual(titleConfig, ((ChecklistItemAdapterConfig) obj).titleConfig)) {
            return true;
        }
        return false;
    }

    /**
     * Folds the six hashes in declaration order with the multiplier 31, in int arithmetic that
     * wraps on overflow. If every hash were 1, the steps would be 32, 993, 30784, 954305 and
     * 29583456. It reads the same fields as equals, so equal configs hash equally.
     */
    public int hashCode() {
        return (31 * (31 * (31 * (31 * (31 * titleConfig.hashCode() + contentConfig.hashCode()) + checklistConfig.hashCode()) + checklistNewConfig.hashCode()) + chipConfig.hashCode()) + imageConfig.hashCode());
    }

    public String toString() {
        // Lists the fields in declaration order and uses each config's own toString.
        return "ChecklistItemAdapterConfig(titleConfig=" + titleConfig + ", contentConfig=" + contentConfig + ", checklistConfig=" + checklistConfig + ", checklistNewConfig=" + checklistNewConfig + ", chipConfig=" + chipConfig + ", imageConfig=" + imageConfig + ")";
    }
}
