// Stand-in for the colour picker library: the listener of the dialog's ok button.
package av;

import android.content.DialogInterface;

public interface a_2 {
    void a(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
