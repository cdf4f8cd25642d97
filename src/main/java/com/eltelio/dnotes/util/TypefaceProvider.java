/*
 * Returns the Typeface for the font name stored in settings, mapping each known name to a system
 * typeface or a bundled font resource. The last name read and its typeface are cached, so a
 * repeated name skips the lookup. An unknown name or a font that fails to load triggers a
 * fallback. The fallback writes the default font name to the "settings_typeface" preference and
 * returns Typeface.DEFAULT.
 */
package com.eltelio.dnotes.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.eltelio.dailynotes.R;
import com.eltelio.dnotes.clean.presentation.util.SettingsPreferences;
import com.eltelio.dnotes.clean.presentation.util.SettingsRetriever;
import com.eltelio.dnotes.util.prefs.PreferenceStore;

import kotlin.jvm.internal.Intrinsics;

/**
 * Provides a typeface to the notes app programmatically based on user
 * settings.
 */
public final class TypefaceProvider {
    private static final String TAG = "f0";
    private final SettingsRetriever settings;
    private final Context context;
    /**
     * The cached name and typeface are both null until the first getTypeface call.
     */
    private String cachedFontName;
    private Typeface cachedTypeface;
    private final PreferenceStore prefsHelper;
    private final String defaultFontName;

    public TypefaceProvider(Context context, PreferenceStore prefsHelper) {
        this.context = context;
        this.prefsHelper = prefsHelper;
        this.settings = new SettingsPreferences(this.context, this.prefsHelper);
        this.defaultFontName = this.context.getString(R.string.font_android_default);
    }

    private final Typeface loadFontResource(int resource) {
        Typeface font = ResourcesCompat.getFont(this.context, resource);
        // A null font from ResourcesCompat is treated like an unknown name and falls back to the
        // default.
        if (font == null) {
            AppLog.logVerbose(TAG, "Could not retrieve typeface with id '" + resource + "'");
            return fallbackToDefault();
        }
        return font;
    }

    private final Typeface getTypefaceByName(String fontName) {
        Resources res = this.context.getResources();
        // The name is matched in order against the app's string resources, and each candidate
        // string is read again on every uncached lookup.
        if (Intrinsics.areEqual(fontName, this.defaultFontName)) {
            return Typeface.DEFAULT;
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_android_serif))) {
            return Typeface.SERIF;
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_android_monospace))) {
            return Typeface.MONOSPACE;
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_coming_soon))) {
            return loadFontResource(R.font.comingsoon);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_muli))) {
            return loadFontResource(R.font.muli);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_sans))) {
            return loadFontResource(R.font.sans);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_bankir_retro))) {
            return loadFontResource(R.font.bankirretro);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_bricks))) {
            return loadFontResource(R.font.bricks);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_kelly_slab))) {
            return loadFontResource(R.font.kellyslab);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_dancing_script))) {
            return loadFontResource(R.font.dancingscript);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_paprika))) {
            return loadFontResource(R.font.paprika);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_quantico))) {
            return loadFontResource(R.font.quantico_regular);
        } else if (Intrinsics.areEqual(fontName, res.getString(R.string.font_quicksand))) {
            return loadFontResource(R.font.quicksand_regular);
        } else {
            AppLog.logVerbose(TAG, "Unknown typeface with name '" + fontName + "'");
            return fallbackToDefault();
        }
    }

    /**
     * This overwrites the name that getTypeface stored just before, so the cache holds the default
     * name with Typeface.DEFAULT. For example, for an unknown stored name "X", the cache ends up
     * as (default name, DEFAULT) rather than ("X", DEFAULT).
     */
    private final Typeface fallbackToDefault() {
        this.cachedFontName = this.defaultFontName;
        this.prefsHelper.putString("settings_typeface", this.cachedFontName);
        return Typeface.DEFAULT;
    }

    public final Typeface getTypeface() {
        Typeface typeface;
        String typefaceName = this.settings.getTypeface();
        // areEqual treats two nulls as equal, so a null setting on the first call matches the
        // empty cache and returns the cached null.
        if (Intrinsics.areEqual(this.cachedFontName, typefaceName)) {
            typeface = this.cachedTypeface;
        } else {
            this.cachedFontName = typefaceName;
            typeface = getTypefaceByName(typefaceName);
            this.cachedTypeface = typeface;
        }
        return typeface;
    }
}
