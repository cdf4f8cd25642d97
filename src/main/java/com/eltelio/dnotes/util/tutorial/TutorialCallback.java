package com.eltelio.dnotes.util.tutorial;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.eltelio.dailynotes.R;

import m.z.d.k_2;

public interface TutorialCallback {
    TutorialHelper companion = TutorialHelper.instance;

    void onFinished();

    final class TutorialHelper {
        static final TutorialHelper instance = new TutorialHelper();

        private TutorialHelper() {}

        public final void show(Activity activity, View anchorView, String title, String subtitle, TutorialCallback tutorialActivity) {
            k_2.g(activity, "activity");
            k_2.g(anchorView, "anchorView");
            k_2.g(title, "title");
            k_2.g(subtitle, "subtitle");
            k_2.g(tutorialActivity, "tutorialActivity");
            q.a.a.a.g.d_2<q.a.a.a.b.m_2> builder = new q.a.a.a.b.m_2(activity);
            builder.R(anchorView);
            builder.N(e.g.d.a.j(ContextCompat.getColor(activity, R.color.color_accent_light), 220));
            builder.O(title);
            builder.Q(subtitle);
            builder.M(new e.k.a.a.b());
            builder.P((q.a.a.a.b.n_2) (prompt, state) -> {
                k_2.g(prompt, "<anonymous parameter 0>");
                if (state == 3) {
                    tutorialActivity.onFinished();
                }
            });
            q.a.a.a.b showcase = ((q.a.a.a.b.m_2) builder).a();
            if (showcase != null) {
                showcase.o();
            }
        }
    }
}
