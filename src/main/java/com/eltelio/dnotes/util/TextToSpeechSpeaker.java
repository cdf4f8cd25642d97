/*
 * Speaks text with the platform TextToSpeech engine. Each speak call creates a fresh engine, and
 * the text is spoken once the engine reports through onInit that it is ready. The pending text
 * waits in a field between speak and onInit. The context is held weakly, so the speaker does not
 * keep it reachable.
 */
package com.eltelio.dnotes.util;

import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class TextToSpeechSpeaker implements Speaker, TextToSpeech.OnInitListener {

	private static final String TAG = TextToSpeechSpeaker.class.getSimpleName();
	private final WeakReference<Context> contextRef;
	private TextToSpeech tts;
	private String text;

	public TextToSpeechSpeaker(Context context) {
		contextRef = new WeakReference<>(context);
	}

	private void speakOut() {

		AppLog.logWarning(TAG, "speakOut()");
		if (text != null) {
			int maxTextLengthAllowed;
			// Above API 18 the engine reports its own limit; older versions use 3999. Text exactly
			// at the limit is rejected because the check is strictly less than.
			if (Build.VERSION.SDK_INT > 18) {
				maxTextLengthAllowed = TextToSpeech.getMaxSpeechInputLength();
			} else {
				maxTextLengthAllowed = 3999;
			}

			if (text.length() < maxTextLengthAllowed) {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, null);
				} else {
					tts.speak(text, TextToSpeech.QUEUE_FLUSH, null);
				}
			} else {
				final Context context = contextRef.get();
				if (context != null) {
					SnackbarHelper.SnackbarHelperInstance.show(context, context.getString(R.string.text_is_too_long));
				}
			}
		} else {
			AppLog.logVerbose(TAG, "Text to speech content is required");
		}
	}

	@Override
	public void speak(String text) {
		this.text = text;
		final Context context = contextRef.get();
		if (context != null) {
			// Shuts down any previous engine before creating a new one. If the context has been
			// collected, nothing is spoken.
			stop();
			tts = new TextToSpeech(context, this);
		}
	}

	@Override
	public boolean isSpeaking() {
		return tts != null && tts.isSpeaking();
	}

	@Override
	public void stop() {
		if (tts != null) {
			// After shutdown the engine cannot be reused, so the next speak builds a new one.
			tts.stop();
			tts.shutdown();
		}
	}

	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			final int result = tts.setLanguage(Locale.getDefault());
			AppLog.logDebug(TAG, "Locale: " + Locale.getDefault());
			// When voice data for the device locale is missing or unsupported, the language falls
			// back to UK English before speaking.
			if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
				AppLog.logVerbose(TAG, "This Language is not supported");
				tts.setLanguage(Locale.UK);
			}

			speakOut();
		} else {
			AppLog.logVerbose(TAG, "Initialization Failed");
		}
	}
}
