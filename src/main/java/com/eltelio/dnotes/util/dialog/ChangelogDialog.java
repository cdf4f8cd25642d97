package com.eltelio.dnotes.util.dialog;

import android.content.Context;

import com.eltelio.dailynotes.R;

import f.a.a.f_2;

public final class ChangelogDialog {

    /**
     * Displays an alert dialog showing the app change log.
     *
     * @param context Context required to load resources and show dialog.
     */
    public static void showChangelog(Context context) {
        f_2.d_2 builder = new f_2.d_2(context);
        builder.K(context.getString(R.string.about_changelog));
        builder.j(R.layout.md_change_log, false);
        builder.F(context.getString(R.string.md_done));
        builder.G();
    }
}
