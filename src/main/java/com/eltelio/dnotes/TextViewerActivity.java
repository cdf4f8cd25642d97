/*
 * Read-only viewer for a text or XML file that another app sends with ACTION_VIEW. onCreate lets
 * BaseActivity set up the theme, layout and toolbar, then reads the file from the intent's URI
 * into content and filename. If reading fails, the screen finishes before showing anything. The
 * text is shown with the user's typeface, size and color. The menu can change the size, which is
 * stored and applied at once, or import the text into EditorActivity as a new note.
 */
package com.eltelio.dnotes;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.ThemeApplier;
import com.eltelio.dnotes.clean.presentation.util.l.ContextExtKt;
import com.eltelio.dnotes.clean.presentation.util.view.SnackbarHelper;
import com.eltelio.dnotes.features.main.model.mapper.NoteEntityMappersKt;
import com.eltelio.dnotes.intent.IntentUtils;
import com.eltelio.dnotes.model.Note;
import com.eltelio.dnotes.model.SeekBarItem;
import com.eltelio.dnotes.util.AppLog;
import com.eltelio.dnotes.util.FileUtils;
import com.eltelio.dnotes.util.MenuIconTinter;
import com.eltelio.dnotes.util.NoteTextUtil;
import com.eltelio.dnotes.util.ObjectLogger;
import com.eltelio.dnotes.util.TypefaceProvider;
import com.eltelio.dnotes.util.dialog.TextSizeDialog;

import java.io.InputStream;

public class TextViewerActivity extends BaseActivity {

    private final static String TAG = TextViewerActivity.class.getSimpleName();

    /**
     * The limit is 200,000 characters.
     */
    private static final int INPUT_CHARACTERS_LIMIT = 200 * 1000;

    /**
     * Both stay empty until loadIntentFile succeeds.
     */
    private String content = "";
    private String filename = "";
    private TextView contentView;

    @SuppressLint("DefaultLocale")
    private boolean loadIntentFile() {
        // Needs both the VIEW action and a text/plain or text/xml type; anything else makes
        // onCreate finish.
        if (!IntentUtils.hasAction(getIntent(), Intent.ACTION_VIEW) ||
                !IntentUtils.hasAnyType(getIntent(), "text/plain", "text/xml"))
            return false;

        ObjectLogger.logIntent(getIntent(), TAG);

        Uri uri = getIntent().getData();
        // A VIEW intent without data also returns false.
        if (uri != null) {
            try {
                InputStream inputStream = getContentResolver().openInputStream(uri);
                content = FileUtils.readTextFile(inputStream, true);
                // The last URI segment is shown as the name line above the text.
                filename = uri.getLastPathSegment();
                checkInputLength();
                return true;
            } catch (Exception e) {
                // Any exception while opening or reading ends in false, and onCreate then
                // finishes.
                AppLog.logException(TAG, "Could not read file contents", e);
                return false;
            }
        }

        return false;
    }

    private void bindViews() {
        TextView filenameView = findViewById(R.id.text_external_filename);
        contentView = findViewById(R.id.text_external_content);

        filenameView.setText(filename);
        // Checkboxes are rendered only for display; the content field keeps the raw text that
        // importNote uses.
        contentView.setText(NoteTextUtil.renderCheckboxes(content));
        contentView.setTypeface(new TypefaceProvider(this, prefs).getTypeface(), Typeface.NORMAL);

        applyTextSize(settingsRetriever.getExternalTextViewerTextSize());
        applyTextColor();
    }

    private void importNote() {
        Note note = new Note();
        // Only the content is set, so the imported note carries no file name or other fields.
        note.setContent(content);

        // NO_HISTORY keeps the editor out of the back stack once the user leaves it.
        Intent intent = new Intent(this, EditorActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        Bundle bundle = new Bundle();
        bundle.putParcelable("key_dnote_parcel", NoteEntityMappersKt.toNoteModel(note));
        intent.putExtras(bundle);

        startActivity(intent);
        // The viewer closes once the editor has been started.
        finish();
    }

    private void showTextSizeDialog() {
        SeekBarItem seekBarItem = new SeekBarItem(SeekBarItem.SeekBarType.NOTE_TEXT_SIZE,
                settingsRetriever.getExternalTextViewerTextSize(),
                androidx.appcompat.content.res.AppCompatResources.getDrawable(this, R.drawable.ic_format_size_white),
                getString(R.string.settings_text_size),
                -1);

        seekBarItem.setShowCheckBox(false);
        seekBarItem.setUpdateListenerIncrementally(true);

        new TextSizeDialog(this, seekBarItem, textSize -> {
            // Stores the size under external_text_viewer_text_size and applies it to the view
            // straight away.
            prefs.putInt("external_text_viewer_text_size", textSize);
            applyTextSize(textSize);
        }).show();
    }

    private void applyTextColor() {
        int textColor = settingsRetriever.getTextColor();

        // -1 means no custom color, so the theme's colors stay.
        if (textColor != -1) {
            contentView.setTextColor(textColor);
            contentView.setLinkTextColor(textColor);

            if (settingsRetriever.isChangeTitleTextColor()) {
                contentView.setTextColor(textColor);
                contentView.setHintTextColor(textColor);
                contentView.setLinkTextColor(textColor);
            }
        }
    }

    private void applyTextSize(int size) {
        contentView.setTextSize(size);
    }

    @SuppressLint("DefaultLocale")
    private void checkInputLength() {
        int length = content.length();

        AppLog.logDebug(TAG, "Input characters: " + length);

        // The check runs on the decoded text. For example, 250,000 characters exceeds the 200,000
        // limit, which shows the error and finishes.
        if (length > INPUT_CHARACTERS_LIMIT) {
            SnackbarHelper.INSTANCE.showError(this, getString(R.string.text_is_too_long));
            // finish() only schedules the close. loadIntentFile still returns true, so onCreate
            // goes on to bind the views.
            finish();

            AppLog.logVerbose(TAG, String.format("Input characters limit(%d) exceeded: %d",
                    INPUT_CHARACTERS_LIMIT, length));
        }
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_text_viewer;
    }

    @Override
    public void accept(ThemeApplier.ThemeVisitor themeVisitor) {
        // Lets ThemeApplier apply viewer-specific styling through its visitor.
        themeVisitor.visitTextViewer(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate has already inflated the layout, and a failed load finishes before
        // bindViews touches any view.
        if (!loadIntentFile()) {
            finish();
            return;
        }

        // The title stays empty because the file name is shown in its own TextView.
        setActionBarTitle("");

        bindViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_external_intent, menu);

        int iconColor;
        // The icon color resource is picked by theme, then resolved to a color before the icons
        // are tinted.
        if (ContextExtKt.isLightTheme(this)) {
            AppLog.logDebug(TAG, "Tinting toolbar icons grey");
            iconColor = R.color.toolbar_icon_color_LT;
        } else {
            AppLog.logDebug(TAG, "Tinting toolbar icons white");
            iconColor = android.R.color.white;
        }

        MenuIconTinter.tintMenuIcons(menu, androidx.core.content.ContextCompat.getColor(this, iconColor));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_external_text_size:
                showTextSizeDialog();
                break;

            case R.id.menu_external_import:
                importNote();
                break;
        }

        // Returns true for every item, handled or not.
        return true;
    }
}
