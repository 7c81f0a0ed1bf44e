// Stand-in for the GPU image library's filter: a colour matrix that GPUImage applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class GPUImageFilter {
    final ColorMatrix colorMatrix;

    /** The plain filter: leaves the image as it is. */
    public GPUImageFilter() {
        this(new ColorMatrix());
    }

    /**
     * The library's filter takes shader source, not a matrix.
     */
    public GPUImageFilter(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
