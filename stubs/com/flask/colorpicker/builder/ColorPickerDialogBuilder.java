// Stand-in for the colour picker library: builds a dialog of round colour swatches spread evenly
// around the colour wheel; ok hands the last tapped colour to the ok listener.
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.LinearLayout;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

public class ColorPickerDialogBuilder {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private OnColorSelectedListener selectedListener;
    private Integer[] colors;

    private ColorPickerDialogBuilder(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    /** The title. */
    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /** The colour chosen until a swatch is tapped. */
    public ColorPickerDialogBuilder initialColor(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /** The swatch shape; CIRCLE is the only one. */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        // Ignores the type in this stub, while the library draws its wheel by it.
        return this;
    }

    /** How many colours are offered. */
    public ColorPickerDialogBuilder density(int density) {
        this.density = density;
        return this;
    }

    public ColorPickerDialogBuilder setOnColorSelectedListener(OnColorSelectedListener listener) {
        selectedListener = listener;
        return this;
    }

    /** The ok button. */
    public ColorPickerDialogBuilder setPositiveButton(String label, final ColorPickerClickListener listener) {
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(dialog, selectedColor, colors);
            }
        });
        return this;
    }

    /** The cancel button. */
    public ColorPickerDialogBuilder setNegativeButton(String label, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(label, listener);
        return this;
    }

    public AlertDialog build() {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
        // Density here is the count of swatches, one per equal hue step, with six to a row; in the
        // library it sets how finely the wheel is divided.
        colors = new Integer[density];
        for (int i = 0; i < density; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * i / density, 1f, 1f});
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                rows.addView(row);
            }
            ShapeDrawable swatch = new ShapeDrawable(new OvalShape());
            swatch.getPaint().setColor(colors[i]);
            View swatchView = new View(context);
            swatchView.setBackground(swatch);
            final int color = colors[i];
            swatchView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    if (selectedListener != null) {
                        selectedListener.onColorSelected(color);
                    }
                }
            });
            row.addView(swatchView, new LinearLayout.LayoutParams(size, size));
        }
        return builder.setView(rows).create();
    }
}
