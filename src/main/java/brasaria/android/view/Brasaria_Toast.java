/*
 * Builds and shows a toast in one call; duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
 */
package brasaria.android.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows a toast at once.
 */
public class Brasaria_Toast {

    public static void makeText(Context context, String text, int duration) {
        Toast.makeText(context, text, duration).show();
    }
}
