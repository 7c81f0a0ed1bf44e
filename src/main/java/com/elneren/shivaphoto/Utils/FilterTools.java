/*
 * Maps each filter type of the effects panel to a GPUImageFilter built from a colour matrix. Every
 * preset comes from look(), which first sets saturation, then scales red, green and blue and
 * stretches contrast around 128; FilterList keeps the names shown to the user beside the types
 * they select.
 */
package com.elneren.shivaphoto.Utils;

import android.content.Context;
import android.graphics.ColorMatrix;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

/**
 * The photo filters of the effects panel.
 */
public class FilterTools {

    /**
     * Only LOOKUP_AMATORKA has no case of its own; it falls to the default look.
     */
    public enum FilterType {
        I_1977, I_AMARO, I_BRANNAN, I_EARLYBIRD, I_HEFE, I_HUDSON, I_INKWELL, I_LOMO, I_LORDKELVIN, I_NASHVILLE,
        I_RISE, I_SIERRA, I_SUTRO, I_TOASTER, I_VALENCIA, I_WALDEN, I_XPROII, CONTRAST, BRIGHTNESS, SEPIA, VIGNETTE,
        TONE_CURVE, LOOKUP_AMATORKA
    }

    /**
     * Filters with their names, both lists in the order they were added.
     */
    public static class FilterList {
        /**
         * Kept in step by addFilter, so names.get(i) labels filters.get(i); writing either public
         * list directly can break that pairing.
         */
        public List<String> names = new ArrayList<>();
        public List<FilterType> filters = new ArrayList<>();

        public void addFilter(String name, FilterType filter) {
            names.add(name);
            filters.add(filter);
        }
    }

    /**
     * Every type gives a filter of a class of its own, so that choosing another type always renders
     * the photo again.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case I_1977: return new GPUImageFilter(look(1.2f, 1.1f, 0.95f, 1.05f, 1.1f)) {};
            case I_AMARO: return new GPUImageFilter(look(1.3f, 1.05f, 1.05f, 1.15f, 1.1f)) {};
            case I_BRANNAN: return new GPUImageFilter(look(0.8f, 1.1f, 1.05f, 0.85f, 1.2f)) {};
            case I_EARLYBIRD: return new GPUImageFilter(look(0.7f, 1.15f, 1f, 0.8f, 0.95f)) {};
            case I_HEFE: return new GPUImageFilter(look(1.4f, 1.1f, 1f, 0.9f, 1.25f)) {};
            case I_HUDSON: return new GPUImageFilter(look(1f, 0.9f, 1f, 1.2f, 1.1f)) {};
            // Saturation 0 turns the photo grey before the 1.1 contrast, giving black and white.
            case I_INKWELL: return new GPUImageFilter(look(0f, 1f, 1f, 1f, 1.1f)) {};
            case I_LOMO: return new GPUImageFilter(look(1.5f, 1f, 1.05f, 0.9f, 1.4f)) {};
            case I_LORDKELVIN: return new GPUImageFilter(look(1.1f, 1.3f, 1.05f, 0.7f, 1f)) {};
            case I_NASHVILLE: return new GPUImageFilter(look(0.9f, 1.1f, 0.95f, 1.1f, 0.9f)) {};
            case I_RISE: return new GPUImageFilter(look(0.9f, 1.1f, 1.05f, 0.95f, 0.9f)) {};
            case I_SIERRA: return new GPUImageFilter(look(0.8f, 1.05f, 1f, 0.95f, 0.85f)) {};
            case I_SUTRO: return new GPUImageFilter(look(0.6f, 0.95f, 0.85f, 1f, 1.2f)) {};
            case I_TOASTER: return new GPUImageFilter(look(1.1f, 1.25f, 0.95f, 0.8f, 1.1f)) {};
            case I_VALENCIA: return new GPUImageFilter(look(1.05f, 1.1f, 1f, 0.9f, 0.95f)) {};
            case I_WALDEN: return new GPUImageFilter(look(1.1f, 1.1f, 1.1f, 0.8f, 0.9f)) {};
            case I_XPROII: return new GPUImageFilter(look(1.3f, 1.05f, 1f, 0.85f, 1.3f)) {};
            case CONTRAST: return new GPUImageFilter(look(1f, 1f, 1f, 1f, 1.5f)) {};
            case BRIGHTNESS: return new GPUImageFilter(look(1f, 1.3f, 1.3f, 1.3f, 1f)) {};
            // Saturation 0, then unequal gains tint the grey: a grey of 100 becomes 107, 74 and
            // 43.
            case SEPIA: return new GPUImageFilter(look(0f, 1.07f, 0.74f, 0.43f, 1f)) {};
            case VIGNETTE: return new GPUImageFilter(look(1f, 0.8f, 0.8f, 0.8f, 1.2f)) {};
            // Contrast below 1 pulls values toward 128: with 0.7 the shift is 38.4, so 0 becomes
            // 38.4 and 255 becomes 216.9.
            case TONE_CURVE: return new GPUImageFilter(look(1f, 1f, 1f, 1f, 0.7f)) {};
            default: return new GPUImageFilter(look(1.2f, 1.1f, 0.9f, 1f, 1.05f)) {};
        }
    }

    /**
     * A colour matrix that sets the saturation, then scales each channel and stretches the
     * contrast around mid grey.
     */
    private static ColorMatrix look(float saturation, float red, float green, float blue, float contrast) {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation comes first; postConcat applies the scaling matrix after it, so the channel
        // gains act on the already desaturated colours.
        matrix.setSaturation(saturation);
        // Keeps mid grey fixed: with contrast 1.5 the shift is -64, so 128 maps to 128*1.5-64 =
        // 128, while 200 maps to 236 and 50 to 11; with contrast 1 the shift is 0.
        float shift = 128 * (1 - contrast);
        matrix.postConcat(new ColorMatrix(new float[]{
                red * contrast, 0, 0, 0, shift,
                0, green * contrast, 0, 0, shift,
                0, 0, blue * contrast, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }
}
