// Stand-in for the sticker library: a text sticker whose box is sized to its lines of text.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

public class j_2 extends g_2 {
    private final TextPaint paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
    private final float density;
    private String text = "";
    private StaticLayout layout;

    public j_2(Context context) {
        density = context.getResources().getDisplayMetrics().scaledDensity;
    }

    public j_2 a(String text) {
        this.text = text;
        return this;
    }

    public j_2 a(Typeface typeface) {
        paint.setTypeface(typeface);
        return this;
    }

    public j_2 a(int color) {
        paint.setColor(color);
        return this;
    }

    /** Sizes the box to the text as it is now set. */
    public j_2 a_10() {
        int width = (int) Math.ceil(StaticLayout.getDesiredWidth(text, paint));
        layout = new StaticLayout(text, paint, Math.max(width, 1), Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);
        return this;
    }

    /** The text size in sp; the box follows it. */
    public j_2 a_11(int size) {
        paint.setTextSize(size * density);
        return a_10();
    }

    @Override
    public int getWidth() {
        return layout == null ? 0 : layout.getWidth();
    }

    @Override
    public int getHeight() {
        return layout == null ? 0 : layout.getHeight();
    }

    @Override
    protected void drawContent(Canvas canvas) {
        if (layout != null) {
            layout.draw(canvas);
        }
    }
}
