package com.eltelio.dnotes.speech;

import m.z.d.k_2;

public final class SpeechAppender {

    private final String speechInput;
    private final String currentContent;

    public SpeechAppender(String speechInput, String currentContent) {
        k_2.g(speechInput, "speechInput");
        k_2.g(currentContent, "currentContent");
        this.speechInput = speechInput;
        this.currentContent = currentContent;
    }

    public String buildText() {
        String concatSpeechContent;
        if (this.currentContent.length() > 0) {
            String lineBreak = System.getProperty("line.separator");
            boolean beginWithNewLine = lineBreak != null && m.d0.d_2.g(this.currentContent, lineBreak, false, 2, null);
            boolean endsWithDot = m.d0.d_2.g(this.currentContent, ". ", false, 2, null);
            boolean isChecklistItem = m.d0.d_2.g(this.currentContent, "[x]", false, 2, null) || m.d0.d_2.g(this.currentContent, "[ ]", false, 2, null);
            // No separator after a line break, a finished sentence or a checkbox marker
            String separator = (this.currentContent.length() != 0 && !beginWithNewLine && !endsWithDot && !isChecklistItem) ? (m.d0.d_2.g(this.currentContent, ".", false, 2, null) ? " " : ". ") : "";
            concatSpeechContent = separator + this.speechInput;
        } else {
            concatSpeechContent = this.speechInput;
        }
        return concatSpeechContent;
    }
}
