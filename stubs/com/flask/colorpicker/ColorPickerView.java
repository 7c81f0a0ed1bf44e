// Stand-in for the colour picker library: holds the kind of swatch it draws.
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        /**
         * Only CIRCLE here; the library also offers FLOWER.
         */
        CIRCLE
    }
}
