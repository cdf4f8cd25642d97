// Stand-in for Toasty (com.github.GrenderG:Toasty), which is not served on Maven Central: plain
// Toasts carrying the message, with the custom toast's tint as the background colour.
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Toast;

/**
 * Every method returns a plain Toast, without the library's icons or per-type colours; custom
 * ignores its icon, text colour and withIcon arguments.
 */
public final class Toasty {

    private Toasty() {
    }

    public static Toast custom(Context context, CharSequence message, Drawable icon, int tintColor,
                               int textColor, int duration, boolean withIcon, boolean shouldTint) {
        Toast toast = Toast.makeText(context, message, duration);
        View view = toast.getView();
        if (shouldTint && view != null && view.getBackground() != null) {
            view.getBackground().setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        return toast;
    }

    public static Toast error(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast info(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast normal(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }

    public static Toast warning(Context context, CharSequence message, int duration) {
        return Toast.makeText(context, message, duration);
    }
}
