/*
 * Keeps one working matrix across gestures and applies it to the touched ImageView. Each gesture
 * snapshots it into savedMatrix, and every move rebuilds it from that snapshot plus the offset or
 * scale measured from the gesture's start, so changes do not pile up within a gesture. One
 * instance holds one matrix, so views sharing an instance would share it.
 */
package com.elneren.shivaphoto.Utils;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Moves the photo with one finger and zooms it with two, through the ImageView's matrix.
 */
public class PhotoTouchListener implements View.OnTouchListener {
    /**
     * NONE ignores moves, DRAG follows the first finger, ZOOM scales around the midpoint of the
     * first two.
     */
    private static final int NONE = 0, DRAG = 1, ZOOM = 2;
    private final Matrix matrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    private final PointF start = new PointF();
    private final PointF mid = new PointF();
    private float startDistance;
    private int mode = NONE;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        ImageView view = (ImageView) v;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The first touch takes over the matrix the scale type gave, so the photo does not jump.
                if (view.getScaleType() != ImageView.ScaleType.MATRIX) {
                    matrix.set(view.getImageMatrix());
                    view.setScaleType(ImageView.ScaleType.MATRIX);
                }
                savedMatrix.set(matrix);
                start.set(event.getX(), event.getY());
                mode = DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Distance and midpoint come from pointers 0 and 1 as the second finger lands;
                // savedMatrix is taken again so the zoom starts from the photo as dragged so far.
                startDistance = distance(event);
                savedMatrix.set(matrix);
                mid.set((event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                mode = ZOOM;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.set(savedMatrix);
                if (mode == DRAG) {
                    matrix.postTranslate(event.getX() - start.x, event.getY() - start.y);
                } else if (mode == ZOOM && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    matrix.postScale(scale, scale, mid.x, mid.y);
                }
                view.setImageMatrix(matrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting either finger ends the gesture: the remaining finger moves nothing until
                // a new first touch.
                mode = NONE;
                break;
        }
        // Returning true keeps the rest of the gesture coming to this listener.
        return true;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
