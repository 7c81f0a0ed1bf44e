// Stand-in for the GPU image library's filter: a colour matrix that a_2 applies on the CPU.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.ColorMatrix;

public class v_2 {
    final ColorMatrix colorMatrix;

    /** The plain filter: leaves the image as it is. */
    public v_2() {
        this(new ColorMatrix());
    }

    public v_2(ColorMatrix colorMatrix) {
        this.colorMatrix = colorMatrix;
    }
}
