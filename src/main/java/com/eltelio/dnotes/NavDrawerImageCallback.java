/*
 * Handles the outcome of saving an attachment as the navigation drawer image for EditorActivity:
 * success refreshes the header when a view model exists and marks the activity's result, while
 * failure is only logged.
 */
package com.eltelio.dnotes;

import android.app.Activity;
import android.net.Uri;

import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.ResultCallback;

class NavDrawerImageCallback implements ResultCallback<Uri> {

        final EditorActivity activity;

        NavDrawerImageCallback(EditorActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Uri result) {

            if (activity.viewModel != null) {
                // Update nav drawer header
                activity.viewModel.refreshDrawerHeader();
            }
            // Set even when there is no view model; resultIntent must be non-null by now.
            activity.resultCode = Activity.RESULT_OK;
            activity. resultIntent.putExtra("key_navigation_drawer_header_image_refresh", true);
        }

        @Override
        public void onError(Throwable t) {
            AppLog.logException(EditorActivity.TAG, "Could not save attachment as custom navigation drawer image", t);
        }
    }
