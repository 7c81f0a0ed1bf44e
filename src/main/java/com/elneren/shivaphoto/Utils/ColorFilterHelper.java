/*
 * Builds colour filters for the editor's brightness seek bar.
 */
package com.elneren.shivaphoto.Utils;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;

public class ColorFilterHelper {

    /**
     * The brightness seek bar's value (0 to 200) as a colour filter: 100 leaves the colours as
     * they are, each step below darkens and each step above lightens every channel by one.
     */
    public static ColorFilter brightness(int value) {
        // E.g. 150 gives a shift of 50: a red of 100 becomes 150; results clamp to 0 to 255.
        float shift = value - 100;
        return new ColorMatrixColorFilter(new float[]{
                1, 0, 0, 0, shift,
                0, 1, 0, 0, shift,
                0, 0, 1, 0, shift,
                0, 0, 0, 1, 0});
    }
}
