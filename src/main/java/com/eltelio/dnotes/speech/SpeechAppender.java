/*
 * Works out the text to add after existing content, choosing a separator from how that content
 * ends. buildText returns only the separator followed by the speech, never the combined text.
 */
package com.eltelio.dnotes.speech;

import kotlin.jvm.internal.Intrinsics;

public final class SpeechAppender {

    private final String speechInput;
    private final String currentContent;

    public SpeechAppender(String speechInput, String currentContent) {
        Intrinsics.checkNotNullParameter(speechInput, "speechInput");
        Intrinsics.checkNotNullParameter(currentContent, "currentContent");
        this.speechInput = speechInput;
        this.currentContent = currentContent;
    }

    public String buildText() {
        String concatSpeechContent;
        // With empty content the speech is returned unchanged, with no leading separator.
        if (this.currentContent.length() > 0) {
            String lineBreak = System.getProperty("line.separator");
            // If the line.separator property is unset, the line-break check counts as false and a
            // separator may still be added.
            boolean beginWithNewLine = lineBreak != null && kotlin.text.StringsKt.endsWith(this.currentContent, lineBreak, false);
            boolean endsWithDot = kotlin.text.StringsKt.endsWith(this.currentContent, ". ", false);
            boolean isChecklistItem = kotlin.text.StringsKt.endsWith(this.currentContent, "[x]", false) || kotlin.text.StringsKt.endsWith(this.currentContent, "[ ]", false);
            // No separator after a line break, a finished sentence or a checkbox marker
            String separator = (this.currentContent.length() != 0 && !beginWithNewLine && !endsWithDot && !isChecklistItem) ? (kotlin.text.StringsKt.endsWith(this.currentContent, ".", false) ? " " : ". ") : "";
            concatSpeechContent = separator + this.speechInput;
        } else {
            concatSpeechContent = this.speechInput;
        }
        return concatSpeechContent;
    }
}
