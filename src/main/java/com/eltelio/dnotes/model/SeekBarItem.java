/*
 * Describes one settings slider: its initial progress, icon, heading and color, plus a range and
 * unit suffix chosen from its SeekBarType. The constructor fills minimum, maximum and
 * progressSuffix from the type. Step, check-box display and incremental listener updates can then
 * be adjusted through setters. Progress, heading and icon are fixed once built.
 */
package com.eltelio.dnotes.model;

import android.graphics.drawable.Drawable;

public class SeekBarItem {

    /**
     * Stored as given; it is not clamped to minimum and maximum.
     */
    private final int progress;
    private String progressSuffix = "";
    private final String typeHeading;
    private int color;
    /**
     * Defaults to 1 and is not checked against the width of the range.
     */
    private int step = 1;
    private int maximum;
    private int minimum;
    /**
     * Not final, but no method here changes it after construction.
     */
    private SeekBarType type;
    private boolean showCheckBox = false;
    private boolean updateListenerIncrementally = false;
    private final Drawable icon;

    public SeekBarItem(SeekBarType type, int defaultProgress, Drawable seekBarIcon, String typeHeading, int color) {
        this.progress = defaultProgress;
        this.type = type;
        this.icon = seekBarIcon;
        this.typeHeading = typeHeading;
        applyTypeDefaults(type);
        this.color = color;
    }

    private void applyTypeDefaults(SeekBarType type) {
        switch (type) {
            case NOTE_TEXT_SIZE:
                minimum = 10;
                maximum = 25;
                progressSuffix = " sp";
                break;
            case WIDGET_TEXT_SIZE:
                minimum = 8;
                maximum = 40;
                progressSuffix = " sp";
                break;
            case NOTE_PREVIEW_LINES:
                minimum = 0;
                maximum = 50;
                break;
            case ATTACHMENT_COLUMNS:
                minimum = 1;
                maximum = 6;
                break;
            case WIDGET_BACKGROUND_OPACITY:
                minimum = 0;
                maximum = 100;
                progressSuffix = " %";
                break;
        }
    }

    public int getColor() {
        return color;
    }

    public int getMaximum() {
        return maximum;
    }

    public int getMinimum() {
        return minimum;
    }

    public int getProgress() {
        return progress;
    }

    public String getProgressSuffix() {
        return progressSuffix;
    }

    public boolean isShowCheckBox() {
        return showCheckBox;
    }

    public int getStep() {
        return step;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getTypeHeading() {
        return typeHeading;
    }

    public boolean isUpdateListenerIncrementally() {
        return updateListenerIncrementally;
    }

    public void setShowCheckBox(boolean showCheckBox) {
        this.showCheckBox = showCheckBox;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setUpdateListenerIncrementally(boolean updateListenerIncrementally) {
        this.updateListenerIncrementally = updateListenerIncrementally;
    }

    @Override
    public String toString() {
        // The m-prefixed labels differ from the field names, and the icon is left out.
        return "DSeekBar{" +
                "mProgress=" + progress +
                ",\nmMax=" + maximum +
                ",\nmMin=" + minimum +
                ",\nmType=" + type +
                ",\nmProgressSuffix='" + progressSuffix + '\'' +
                ",\nmTypeHeading='" + typeHeading + '\'' +
                ",\nmColor=" + color +
                ",\nmStep=" + step +
                ",\nmShowCheckBox=" + showCheckBox +
                ",\nmUpdateListenerIncrementally=" + updateListenerIncrementally +
                "\n}";
    }

    public enum SeekBarType {
        NOTE_TEXT_SIZE, WIDGET_TEXT_SIZE, NOTE_PREVIEW_LINES, WIDGET_BACKGROUND_OPACITY, ATTACHMENT_COLUMNS
    }
}
