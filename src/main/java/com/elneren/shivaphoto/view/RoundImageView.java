/*
 * Clips an ImageView's drawing to a rounded rectangle whose corner radius follows the view's size.
 */
package com.elneren.shivaphoto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn with rounded corners, for the filter thumbnails.
 */
public class RoundImageView extends ImageView {
    private final Path clip = new Path();

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A sixth of the shorter side: a 120 by 90 view gets corners of radius 15.
        float radius = Math.min(getWidth(), getHeight()) / 6f;
        clip.reset();
        clip.addRoundRect(new RectF(0, 0, getWidth(), getHeight()), radius, radius, Path.Direction.CW);
        // Saving and restoring confines the clip to what super.onDraw draws.
        canvas.save();
        canvas.clipPath(clip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
