// Stand-in for the GPU image library's renderer: draws the image through the filter's colour matrix
// on the CPU instead of on the GPU.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

public class GPUImage {
    private Bitmap image;
    private GPUImageFilter filter = new GPUImageFilter();

    public GPUImage(Context context) {
    }

    /** Sets the image to filter. */
    public void setImage(Bitmap image) {
        this.image = image;
    }

    /** Sets the filter. */
    public void setFilter(GPUImageFilter filter) {
        this.filter = filter;
    }

    /** Returns a new bitmap: the image with the filter applied. */
    public Bitmap getBitmapWithFilterApplied() {
        // Applies only filter.colorMatrix, a per-pixel colour transform, so effects that draw on
        // neighbouring pixels do not appear.
        Bitmap result = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix));
        new Canvas(result).drawBitmap(image, 0, 0, paint);
        return result;
    }
}
