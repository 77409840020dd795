// Stand-in for the Android support library's ContextCompat, which no registry here serves:
// hands the colour look-ups on to the framework Context.
package android.support.v4.content;

import android.content.Context;
import android.content.res.ColorStateList;

public class ContextCompat {

    /**
     * Always Context.getColor, so API 23 or later; the library falls back on older releases.
     */
    public static int getColor(Context context, int id) {
        return context.getColor(id);
    }

    public static ColorStateList getColorStateList(Context context, int id) {
        return context.getColorStateList(id);
    }
}
