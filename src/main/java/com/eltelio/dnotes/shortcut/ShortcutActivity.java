/*
 * Answers a launcher's legacy create-shortcut request. It returns, as its result, an intent
 * describing a text-note shortcut with a name and icon, then finishes without showing any UI.
 */
package com.eltelio.dnotes.shortcut;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.EditorActivity;

public class ShortcutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The shortcut opens EditorActivity with the create-text action.
        Intent intent = new Intent(ShortcutActivity.this, EditorActivity.class)
                .setAction("action_create_text");

        Intent shortcutIntent = new Intent()
                .putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent)
                .putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.text_note))
                .putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                        Intent.ShortcutIconResource.fromContext(ShortcutActivity.this, R.drawable.ic_shortcut_text_note));

        setResult(RESULT_OK, shortcutIntent);
        finish();
    }
}
