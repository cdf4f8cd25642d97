/*
 * Shows a tap-target tutorial prompt around one view and reports back through onFinished. Callers
 * reach TutorialHelper through the Companion constant and pass an activity, the anchor view, two
 * texts and the callback. show builds a MaterialTapTargetPrompt, and its state listener calls
 * onFinished.
 */
package com.eltelio.dnotes.util.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.eltelio.dailynotes.R;

import kotlin.jvm.internal.Intrinsics;

import uk.co.samuelwall.materialtaptargetprompt.MaterialTapTargetPrompt;

public interface TutorialCallback {
    /**
     * Interface fields are static, so Companion is the one shared helper instance.
     */
    TutorialHelper Companion = TutorialHelper.instance;

    void onFinished();

    final class TutorialHelper {
        static final TutorialHelper instance = new TutorialHelper();

        private TutorialHelper() {}

        public final void show(Activity activity, View anchorView, String title, String subtitle, TutorialCallback tutorialActivity) {
            Intrinsics.checkNotNullParameter(activity, "activity");
            Intrinsics.checkNotNullParameter(anchorView, "anchorView");
            Intrinsics.checkNotNullParameter(title, "title");
            Intrinsics.checkNotNullParameter(subtitle, "subtitle");
            Intrinsics.checkNotNullParameter(tutorialActivity, "tutorialActivity");
            uk.co.samuelwall.materialtaptargetprompt.extras.PromptOptions<MaterialTapTargetPrompt.Builder> builder = new MaterialTapTargetPrompt.Builder(activity);
            builder.setTarget(anchorView);
            // Background is the light accent colour with alpha set to 220 out of 255, so it is
            // mostly opaque.
            builder.setBackgroundColour(androidx.core.graphics.ColorUtils.setAlphaComponent(ContextCompat.getColor(activity, R.color.color_accent_light), 220));
            builder.setPrimaryText(title);
            builder.setSecondaryText(subtitle);
            builder.setAnimationInterpolator(new androidx.interpolator.view.animation.FastOutSlowInInterpolator());
            builder.setPromptStateChangeListener((MaterialTapTargetPrompt.PromptStateChangeListener) (prompt, state) -> {
                Intrinsics.checkNotNullParameter(prompt, "<anonymous parameter 0>");
                // Only state 3 calls onFinished; every other state change is ignored.
                if (state == 3) {
                    tutorialActivity.onFinished();
                }
            });
            MaterialTapTargetPrompt showcase = ((MaterialTapTargetPrompt.Builder) builder).create();
            // create() is checked for null; when it returns null nothing is shown and onFinished
            // is never called.
            if (showcase != null) {
                showcase.show();
            }
        }
    }
}
