/*
 * Abstracts speaking text aloud, checking whether speech is in progress, and stopping it.
 */
package com.eltelio.dnotes.util;

public interface Speaker {

	void speak(String text);

	boolean isSpeaking();

	void stop();
}
