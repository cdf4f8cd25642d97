/*
 * Collects feedback text and a feedback type, then hands off to an email app. Pressing send checks
 * the text is not empty, and a SENDTO mailto intent is opened through a chooser. Its subject is
 * built from the app name, the pro flag and the checked radio button, and device details are
 * appended to the body. A separate underlined link opens an external survey page.
 */
package com.eltelio.dnotes;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputLayout;
import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.BaseActivity;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.intent.AppNavigator;
import com.eltelio.dnotes.util.ButtonContrastKt;

import java.util.Locale;

public class FeedbackActivity extends BaseActivity {
    private EditText feedbackInput;
    private RadioGroup feedbackTypeGroup;
    private TextInputLayout inputLayout;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    public void accept(ThemeApplier.ThemeVisitor themeVisitor) {
        themeVisitor.visitFeedback(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupViews();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Makes the toolbar up arrow behave like back; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }

    private void setupViews() {
        inputLayout = findViewById(R.id.layout_text_input_feedback);
        feedbackTypeGroup = findViewById(R.id.radio_group_feedback);
        feedbackInput = findViewById(R.id.edit_feedback);
        MaterialButton sendButton = findViewById(R.id.button_send);
        ButtonContrastKt.applyContrastingTextColor(sendButton);
        sendButton.setOnClickListener(v -> {
            if (TextUtils.isEmpty(feedbackInput.getText().toString())) {
                // Above API 16 the error is shown on the input layout; at 16 or below a snackbar
                // is used instead.
                if (Build.VERSION.SDK_INT > 16) {
                    inputLayout.setError(getString(R.string.input_field_blank));
                } else {
                    SnackbarHelper.INSTANCE.showError(this, getString(R.string.input_field_blank));
                }
            } else {
                // Clears any earlier blank-field error before sending.
                inputLayout.setError("");
                sendFeedbackEmail();
            }
        });
        TextView surveyText = findViewById(R.id.text_survey_feedback);
        // ORing the flag keeps whatever paint flags the view already had.
        surveyText.setPaintFlags(surveyText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        surveyText.setOnClickListener(v -> {
            openSurvey();
        });
    }

    private void openSurvey() {
        startActivity(AppNavigator.createViewUrlIntent("http://survey.example/feedback_form"));
    }

    private void sendFeedbackEmail() {
        // SENDTO with a mailto URI restricts the chooser to apps that handle email addresses; the
        // body is the typed text followed by the device block.
        startActivity(Intent.createChooser(new Intent("android.intent.action.SENDTO", Uri.fromParts("mailto", "support@mail.example", null))
                .putExtra("android.intent.extra.SUBJECT", buildSubject())
                .putExtra("android.intent.extra.TEXT", feedbackInput.getText().toString() + buildDeviceInfo()), getString(R.string.about_report_intent_title)));
        // Runs right after the chooser starts, whether or not the mail is actually sent.
        inputLayout.setHint(getString(R.string.thank_you_for_your_feedback));
    }

    private String buildSubject() {
        String type;
        RadioGroup radioGroup = feedbackTypeGroup;
        RadioButton checkedButton = radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
        // The type comes from the checked button's position, not its id: index 0 gives Bug and 1
        // gives Good. Anything else gives Love it, including -1 when no button is checked, since
        // findViewById(-1) returns null and indexOfChild(null) finds no child.
        switch(feedbackTypeGroup.indexOfChild(checkedButton)) {
            case 0:
                type = "Bug";
                break;
            case 1:
                type = "Good";
                break;
            default:
                type = "Love it";
                break;
        }
        StringBuilder subject = new StringBuilder();
        // For example, a pro user picking the first button gets "<app name> (Pro)  [Feedback] -
        // Bug", with two spaces before the bracket.
        subject.append(getString(R.string.app_name));
        subject.append(isPro() ? " (Pro)" : "");
        subject.append("  [Feedback] - ");
        subject.append(type);
        return subject.toString();
    }

    private String buildDeviceInfo() {
        // Blank lines and a rule separate the user's text from this block; the app version line is
        // a literal string, not read from the package.
        return "\n\n\n\n\n----------------\n"
                + "SDK Version: " + Build.VERSION.SDK_INT
                + "\nApp Version: 2.2.3"
                + "\nManufacturer: " + Build.MANUFACTURER
                + "\nModel: " + Build.MODEL
                + "\nLanguage: " + Locale.getDefault().getLanguage()
                + "\n";
    }
}
