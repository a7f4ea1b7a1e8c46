/*
 * Loads font files from assets on first use and caches them per Fonts value, with DEFAULT mapped
 * to the built-in sans-serif face.
 */
package com.normerio.camera_ir_remote_plus.utils.concrete;

import android.app.Activity;
import android.graphics.Typeface;
import android.util.Log;

import java.util.Hashtable;

public class Typefaces {
    private final Hashtable<Fonts, Typeface> cache = new Hashtable<Fonts, Typeface>();
    private Activity activity;
    private String fontFolder;

    public Typefaces(Activity activity, final String fontFolder) {
        this.activity = activity;
        this.fontFolder = fontFolder;
    }

    public Typeface get(Fonts font) {
        if (font == Fonts.DEFAULT) {
            return Typeface.SANS_SERIF;
        }

        // Lookup and insert share one lock, so concurrent callers load a font once. ICONS_TTF
        // loads fontFolder + "ICONS.TTF". A failed load logs, returns null and caches nothing, so
        // the next call tries again.
        synchronized (cache) {
            if (!cache.containsKey(font)) {
                Typeface t = null;
                try {
                    t = Typeface.createFromAsset(activity.getAssets(), fontFolder + font.toString().replace('_', '.'));
                } catch (Exception e) {
                    Log.e("ABRIL:onTypefaces", e.getMessage(), e);
                    return null;
                }
                cache.put(font, t);
            }
            return cache.get(font);
        }
    }

    public static enum Fonts {
        DEFAULT,
        ICONS_TTF,
        DIGITS_TTF
    }
}
