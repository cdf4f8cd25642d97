/*
 * Static checks on intents: matching actions and types, and whether an intent can run on this
 * device.
 */
package com.eltelio.dnotes.intent;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

public class IntentUtils {
	
	public static boolean hasAction(Intent intent, String action) {
		// Returns false when the intent has no action; a null action argument throws
		// NullPointerException when the intent has one.
		return intent.getAction() != null && action.equals(intent.getAction());
	}

	public static boolean hasAnyAction(Intent intent, String ...actions) {
		for (var action: actions) {
			if (hasAction(intent, action)) {
				return true;
			}
		}
		return false;
	}

	public static boolean hasType(Intent intent, String type) {
		return type.equals(intent.getType());
	}

	public static boolean hasAnyType(Intent intent, String ...types) {
		for (var type: types) {
			if (hasType(intent, type)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * True only when at least one activity matches with MATCH_DEFAULT_ONLY and every listed system
	 * feature exists; a null or empty features array skips the feature test.
	 */
	public static boolean canHandle(Context context, Intent intent, String[] features) {
		var packageManager = context.getPackageManager();
		var result = packageManager.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY).size() > 0;

		if (features != null) {
			for (var feature: features) {
				result = result && packageManager.hasSystemFeature(feature);
			}
		}
		return result;
	}
}
