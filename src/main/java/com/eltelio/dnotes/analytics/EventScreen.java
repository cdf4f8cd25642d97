/*
 * Lists source screens; getValue gives the string used as item_category and as the item_name
 * prefix.
 */
package com.eltelio.dnotes.analytics;

public enum EventScreen {
    NOTE_LIST("note_list"),
    NOTE_EDITOR("note_editor"),
    BACKUP("backup");
    
    private final String value;
    
    EventScreen(String str) {
        this.value = str;
    }
    
    public final String getValue() {
        return this.value;
    }
}
