// Stand-in for the colour picker library: builds a dialog of round colour swatches spread evenly
// around the colour wheel; ok hands the last tapped colour to the ok listener.
package av;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.View;
import android.widget.LinearLayout;

import au.c_2;
import au.e_2;

public class b_2 {
    private final Context context;
    private final AlertDialog.Builder builder;
    private int selectedColor;
    private int density = 10;
    private e_2 selectedListener;
    private Integer[] colors;

    private b_2(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public static b_2 a(Context context) {
        return new b_2(context);
    }

    /** The title. */
    public b_2 a(String title) {
        builder.setTitle(title);
        return this;
    }

    /** The colour chosen until a swatch is tapped. */
    public b_2 a(int initialColor) {
        selectedColor = initialColor;
        return this;
    }

    /** The swatch shape; CIRCLE is the only one. */
    public b_2 a(c_2.a_2 wheelType) {
        return this;
    }

    /** How many colours are offered. */
    public b_2 b(int density) {
        this.density = density;
        return this;
    }

    public b_2 a(e_2 listener) {
        selectedListener = listener;
        return this;
    }

    /** The ok button. */
    public b_2 a(String label, final a_2 listener) {
        builder.setPositiveButton(label, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.a(dialog, selectedColor, colors);
            }
        });
        return this;
    }

    /** The cancel button. */
    public b_2 a(String label, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(label, listener);
        return this;
    }

    public AlertDialog a() {
        int size = (int) (40 * context.getResources().getDisplayMetrics().density);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(LinearLayout.VERTICAL);
        LinearLayout row = null;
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
                        selectedListener.a(color);
                    }
                }
            });
            row.addView(swatchView, new LinearLayout.LayoutParams(size, size));
        }
        return builder.setView(rows).create();
    }
}
