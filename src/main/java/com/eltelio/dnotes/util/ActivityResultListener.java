package com.eltelio.dnotes.util;

import android.content.Intent;

/**
 * The listener of a result returned from the activity
 */
public interface ActivityResultListener {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
