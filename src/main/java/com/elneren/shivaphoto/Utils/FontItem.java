/*
 * Holds one asset font file name and loads its Typeface once, on first use.
 */
package com.elneren.shivaphoto.Utils;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A font of the text dialog, by its file name in assets.
 */
public class FontItem {
    private final String fontFile;
    private Typeface typeface;

    public FontItem(String fontFile) {
        this.fontFile = fontFile;
    }

    public Typeface getTypeface(Context context) {
        // Only the first call reads the asset; later calls return the same Typeface and ignore the
        // context.
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontFile);
        }
        return typeface;
    }
}
