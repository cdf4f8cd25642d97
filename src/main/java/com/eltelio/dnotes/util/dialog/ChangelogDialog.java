package com.eltelio.dnotes.util.dialog;

import android.content.Context;

import com.eltelio.dailynotes.R;

import com.afollestad.materialdialogs.MaterialDialog;

public final class ChangelogDialog {

    /**
     * Displays an alert dialog showing the app change log.
     *
     * @param context Context required to load resources and show dialog.
     */
    public static void showChangelog(Context context) {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(context);
        builder.title(context.getString(R.string.about_changelog));
        builder.customView(R.layout.md_change_log, false);
        builder.positiveText(context.getString(R.string.md_done));
        builder.show();
    }
}
