package com.eltelio.dnotes.util;

import android.text.TextUtils;

import com.eltelio.dnotes.model.Note;

import com.annimon.stream.Stream;

import java.util.List;

public class NoteTextUtil
{
    /**
     * Translate "[x]" and "[ ]" to respective glyph values
     *
     * @param input Input string to convert
     * @return output Converted string
     */
    public static String renderCheckboxes(String input)
    {
        return input.replace("[x]","\u2713 ")
                .replace("[ ]", "\u25FB");
    }


    /**
     * Prepares a String containing notes exported to Text or Markdown
     *
     * @param notes List<Note></Note> collection
     *
     * @return String exported data
     */
    public static String exportNotesText(List<Note> notes)
    {
        StringBuilder sb = new StringBuilder();
        Stream.of(notes).forEach(note -> {
            sb.append(!TextUtils.isEmpty(note.getTitle()) ? String.format("# %s\n\n", note.getTitle()) : "");
            sb.append(!TextUtils.isEmpty(note.getContent()) ? String.format("%s\n-----\n", note
                    .getContent()) : "\n-----\n");
        });
        return sb.toString();
    }
    
    public static String stripCheckboxes(String input) {
        return input.replace("[x]", "").replace("[ ]", "");
    }
}
