/*
 * Static helpers that forward to Kotlin extension functions (ContextExtKt, ViewVisibilityKt,
 * DrawableExtKt, ActivityExtKt) or to the platform, grouped into nested holder classes by topic.
 * Only DateFormats and Activities.tryStartActivity add logic of their own: date fallback parsing
 * and catching a missing activity.
 */
package com.eltelio.dnotes.clean.presentation.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.appcompat.content.res.AppCompatResources;

import com.eltelio.dnotes.clean.presentation.util.l.ActivityExtKt;
import com.eltelio.dnotes.clean.presentation.util.l.ContextExtKt;
import com.eltelio.dnotes.clean.presentation.util.l.DrawableExtKt;
import com.eltelio.dnotes.clean.presentation.util.view.ViewVisibilityKt;
import com.eltelio.dnotes.util.AppLog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * View, theme and drawable helpers shared by the screens. The theme checks read the stored theme
 * setting (see ContextExtKt).
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    public static boolean isDarkTheme(Context context) {
        return ContextExtKt.isDarkTheme(context);
    }

    public static boolean isLightTheme(Context context) {
        return ContextExtKt.isLightTheme(context);
    }

    /** Scaled pixels to pixels. */
    public static float toPixels(Context context, int value) {
        // The int is handed to ContextExtKt.toPx unchanged; the conversion itself happens there.
        return ContextExtKt.toPx(context, value);
    }

    /** True when the view takes no space (View.GONE). */
    public static boolean isGone(View view) {
        return ViewVisibilityKt.isGone(view);
    }

    /**
     * Answers with ViewVisibilityKt.isVisible for the view.
     */
    public static boolean isFullyVisible(View view) {
        return ViewVisibilityKt.isVisible(view);
    }

    public static final class DrawableLoader {

        private DrawableLoader() {
        }

        /**
         * Gives the same answer as the outer ViewUtils.isDarkTheme, since both call ContextExtKt.
         */
        public static boolean isDarkTheme(Context context) {
            return ContextExtKt.isDarkTheme(context);
        }

        public static boolean isLightTheme(Context context) {
            return ContextExtKt.isLightTheme(context);
        }

        public static Drawable load(Context context, int resId) {
            return AppCompatResources.getDrawable(context, resId);
        }

        /** tintColorRes is a color resource id; null leaves the drawable untinted. */
        public static Drawable getTintedDrawable(Context context, Integer resId, Integer tintColorRes) {
            return ContextExtKt.getDrawableCompat(context, resId, tintColorRes);
        }
    }

    public static final class DrawableTints {

        private DrawableTints() {
        }

        /**
         * Returns the same drawable object it was given after setTintCompat, so the call can be
         * used inline.
         */
        public static Drawable tint(Drawable drawable, int color) {
            DrawableExtKt.setTintCompat(drawable, color);
            return drawable;
        }
    }

    public static final class DateFormats {

        private DateFormats() {
        }

        /** The date is stored as epoch milliseconds or as a formatted date; both are accepted. */
        public static String formatDate(SimpleDateFormat format, String date) {
            // A string of digits such as 86400000 is read as epoch milliseconds; anything
            // Long.parseLong rejects goes to format.parse and is re-formatted in the same pattern.
            try {
                return format.format(new Date(Long.parseLong(date)));
            } catch (NumberFormatException e) {
                try {
                    return format.format(format.parse(date));
                } catch (ParseException parseException) {
                    // Text that is neither a number nor in the format's pattern comes back
                    // unchanged, so callers always get a non-throwing result.
                    return date;
                }
            }
        }
    }

    public static final class Activities {

        private Activities() {
        }

        public static void hideKeyboard(Activity activity, boolean clearFocus) {
            ActivityExtKt.hideKeyboard(activity, clearFocus);
        }

        public static void navigateBack(Activity activity) {
            // Goes through the activity's own back handling rather than finishing it directly.
            activity.onBackPressed();
        }

        /** Starts the intent and says whether anything handled it. */
        public static boolean tryStartActivity(Activity activity, Intent intent) {
            // Only ActivityNotFoundException is caught; any other exception from startActivity
            // reaches the caller.
            try {
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                // The intent's toString goes into the log so the failed target can be seen.
                AppLog.logException("ViewUtils", "No activity handles " + intent, e);
                return false;
            }
        }
    }
}
