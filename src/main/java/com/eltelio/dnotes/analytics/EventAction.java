/*
 * Lists user actions reported to analytics; each constant holds a fixed lowercase string that
 * getValue returns and ActivityFirebaseManager appends after the screen value to build item_name.
 */
package com.eltelio.dnotes.analytics;

public enum EventAction {
    NOTE_CHECKLIST_OPTION("checklist_option"),
    NOTE_SPEECH_INPUT("speech_input"),
    NOTE_PIN_SHORTCUT("pin_shortcut"),
    NOTE_ATTACHMENT_NAVIGATION_DRAWER_IMAGE("attachment_navigation_drawer_image"),
    NOTE_SELECT("select_note"),
    NAVIGATION_DRAWER_ITEM("navigation_drawer_item"),
    BACKUP_LOCAL_AUTO("local_auto_backup"),
    BACKUP_CLOUD_SYNC("cloud_sync");
    
    private final String value;
    
    EventAction(String str) {
        this.value = str;
    }
    
    public final String getValue() {
        return this.value;
    }
}
