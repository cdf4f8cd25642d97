/*
 * Robolectric tests that click the About screen's rows and the feedback screen's send button, then
 * check the intents each click starts. After each click the main looper is idled so posted work
 * runs, and the shadow activity's record of started intents is read. Chooser intents are unwrapped
 * through EXTRA_INTENT so the inner send or mail intent can be checked.
 */
package com.eltelio.dnotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.about.AboutActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The About rows and the feedback mail. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndFeedbackTest {

    /**
     * Clicks a row, runs pending main-looper work and takes the next started intent. If the click
     * started nothing, the result is null and the following assertion fails the test.
     */
    private static Intent clickAndTakeIntent(AboutActivity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void aboutRowsStartTheirIntents() {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        Intent rate = clickAndTakeIntent(activity, R.id.layout_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate row must open the store details page for this app's own package name.
        assertEquals(Uri.parse("market://details?id=" + activity.getPackageName()), rate.getData());

        Intent privacy = clickAndTakeIntent(activity, R.id.layout_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals("http://links.example/privacy_policy", privacy.getDataString());

        ShadowActivity.IntentForResult feedback;
        // The feedback row is expected to start FeedbackActivity for a result, so its intent is
        // read from the for-result record instead of through the helper.
        activity.findViewById(R.id.layout_feedback).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        feedback = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FeedbackActivity.class.getName(), feedback.intent.getComponent().getClassName());

        Intent share = clickAndTakeIntent(activity, R.id.layout_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The share chooser wraps the actual send intent, whose subject must be the app name.
        Intent sent = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals(activity.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void feedbackSendsAMailWithTypeAndMessage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        RadioGroup types = activity.findViewById(R.id.radio_group_feedback);
        // Selects the first feedback type; the subject check below expects that choice to read
        // Bug.
        types.check(types.getChildAt(0).getId());
        ((EditText) activity.findViewById(R.id.edit_feedback)).setText("The list does not scroll");

        // The intent is read right after the click without idling the looper, so the send handler
        // must start it directly.
        activity.findViewById(R.id.button_send).performClick();

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        assertTrue(subject, subject.startsWith(activity.getString(R.string.app_name)));
        // The subject starts with the app name and ends with the feedback tag and the chosen type.
        assertTrue(subject, subject.endsWith("[Feedback] - Bug"));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("The list does not scroll"));
    }

    @Test
    public void feedbackRefusesAnEmptyMessage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();

        activity.findViewById(R.id.button_send).performClick();

        // An empty message starts nothing and shows the blank-input error on the text layout
        // instead.
        assertNull(shadowOf(activity).getNextStartedActivity());
        com.google.android.material.textfield.TextInputLayout layout = activity.findViewById(R.id.layout_text_input_feedback);
        assertEquals(activity.getString(R.string.input_field_blank), String.valueOf(layout.getError()));
    }
}
