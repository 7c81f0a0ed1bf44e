// Stand-in for the sticker library's view: a FrameLayout that draws stickers over its children.
// A touch on a sticker selects it; one finger drags it, two zoom it, and the round button on its top
// left corner deletes it. A touch that misses every sticker goes on to the children.
package com.xiaopo.flying.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends FrameLayout {

    /** Told of what happens to the stickers. Flip and double tap are not offered here. */
    public interface OnStickerOperationListener {
        void onStickerAdded(Sticker sticker);

        void onStickerClicked(Sticker sticker);

        void onStickerDeleted(Sticker sticker);

        void onStickerDragFinished(Sticker sticker);

        void onStickerZoomFinished(Sticker sticker);

        void onStickerFlipped(Sticker sticker);

        void onStickerDoubleTapped(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private final Matrix downMatrix = new Matrix();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float deleteRadius;
    private Sticker current;
    private OnStickerOperationListener listener;
    private boolean locked, constrained, showDelete, moved, zoomed, zooming;
    private float downX, downY, startDistance;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        deleteRadius = 12 * context.getResources().getDisplayMetrics().density;
        borderPaint.setColor(Color.DKGRAY);
        borderPaint.setStrokeWidth(2);
        deletePaint.setColor(Color.RED);
    }

    /** Shows the delete button on the selected sticker. */
    public void configDefaultIcons() {
        // Shows only the delete button here; the library's default icons also give zoom and flip
        // corners.
        showDelete = true;
        invalidate();
    }

    public void setOnStickerOperationListener(OnStickerOperationListener listener) {
        this.listener = listener;
    }

    /** Locked: touches go past the stickers and no selection is drawn. */
    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    public boolean isLocked() {
        return locked;
    }

    /** Keeps the centre of a moved sticker inside the view. */
    public void setConstrained(boolean constrained) {
        this.constrained = constrained;
    }

    public void addSticker(Sticker sticker) {
        addSticker(sticker, Gravity.CENTER);
    }

    /** Adds the sticker where the Gravity flags of position put it, and selects it. */
    public void addSticker(Sticker sticker, int position) {
        Rect place = new Rect();
        Gravity.apply(position, sticker.getWidth(), sticker.getHeight(), new Rect(0, 0, getWidth(), getHeight()), place);
        sticker.matrix.setTranslate(place.left, place.top);
        stickers.add(sticker);
        current = sticker;
        invalidate();
        if (listener != null) {
            listener.onStickerAdded(sticker);
        }
    }

    /** Puts the sticker in the selected one's place. */
    public void replace(Sticker sticker) {
        if (current != null) {
            sticker.matrix.set(current.matrix);
            stickers.set(stickers.indexOf(current), sticker);
            current = sticker;
            invalidate();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return !locked && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && (onDelete(event.getX(), event.getY()) || stickerAt(event.getX(), event.getY()) != null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) {
            return super.onTouchEvent(event);
        }
        float x = event.getX(), y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (onDelete(x, y)) {
                    Sticker deleted = current;
                    stickers.remove(deleted);
                    current = null;
                    invalidate();
                    if (listener != null) {
                        listener.onStickerDeleted(deleted);
                    }
                    return false;
                }
                current = stickerAt(x, y);
                if (current == null) {
                    return false;
                }
                downMatrix.set(current.matrix);
                downX = x;
                downY = y;
                moved = zoomed = zooming = false;
                invalidate();
                return true;
            // Two fingers only scale here; in the library the same gesture also rotates the
            // sticker.
            case MotionEvent.ACTION_POINTER_DOWN:
                startDistance = distance(event);
                downMatrix.set(current.matrix);
                zooming = zoomed = true;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                zooming = false;
                break;
            case MotionEvent.ACTION_MOVE:
                current.matrix.set(downMatrix);
                if (zooming && startDistance > 0) {
                    float scale = distance(event) / startDistance;
                    float[] centre = current.mapped(current.getWidth() / 2f, current.getHeight() / 2f);
                    current.matrix.postScale(scale, scale, centre[0], centre[1]);
                } else if (!zoomed) {
                    current.matrix.postTranslate(x - downX, y - downY);
                }
                if (constrained) {
                    float[] centre = current.mapped(current.getWidth() / 2f, current.getHeight() / 2f);
                    current.matrix.postTranslate(Math.max(0, Math.min(getWidth(), centre[0])) - centre[0],
                            Math.max(0, Math.min(getHeight(), centre[1])) - centre[1]);
                }
                moved = true;
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    if (zoomed) {
                        listener.onStickerZoomFinished(current);
                    } else if (moved) {
                        listener.onStickerDragFinished(current);
                    } else {
                        listener.onStickerClicked(current);
                    }
                }
                break;
        }
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        for (Sticker sticker : stickers) {
            sticker.draw(canvas);
        }
        if (current != null && !locked) {
            float w = current.getWidth(), h = current.getHeight();
            float[] c = current.mapped(0, 0, w, 0, w, h, 0, h);
            for (int i = 0; i < 8; i += 2) {
                canvas.drawLine(c[i], c[i + 1], c[(i + 2) % 8], c[(i + 3) % 8], borderPaint);
            }
            if (showDelete) {
                canvas.drawCircle(c[0], c[1], deleteRadius, deletePaint);
            }
        }
    }

    private boolean onDelete(float x, float y) {
        if (!showDelete || current == null) {
            return false;
        }
        float[] corner = current.mapped(0, 0);
        return Math.hypot(x - corner[0], y - corner[1]) <= deleteRadius;
    }

    private Sticker stickerAt(float x, float y) {
        for (int i = stickers.size() - 1; i >= 0; i--) {
            if (stickers.get(i).contains(x, y)) {
                return stickers.get(i);
            }
        }
        return null;
    }

    private static float distance(MotionEvent event) {
        return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
    }
}
