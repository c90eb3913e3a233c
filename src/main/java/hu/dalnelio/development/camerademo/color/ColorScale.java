/*
 * Singleton that reads seven colors from the scale_0 to scale_6 resources once, using whichever
 * context first asks, and serves them by index.
 */
package hu.dalnelio.development.camerademo.color;

import android.content.Context;

import androidx.core.content.ContextCompat;

import hu.dalnelio.development.camerademo.R;

public class ColorScale {
    private static ColorScale instance;

    private int[] colors = new int[7];

    public static synchronized ColorScale getInstance(Context context) {
        if (null == instance) {
            instance = new ColorScale(context);
        }
        return instance;
    }

    private ColorScale(Context context) {
        colors[0] = ContextCompat.getColor(context, R.color.scale_0);
        colors[1] = ContextCompat.getColor(context, R.color.scale_1);
        colors[2] = ContextCompat.getColor(context, R.color.scale_2);
        colors[3] = ContextCompat.getColor(context, R.color.scale_3);
        colors[4] = ContextCompat.getColor(context, R.color.scale_4);
        colors[5] = ContextCompat.getColor(context, R.color.scale_5);
        colors[6] = ContextCompat.getColor(context, R.color.scale_6);
    }

    /**
     * The index must be 0 to 6; any other value throws ArrayIndexOutOfBoundsException.
     */
    public int getColor(int index) {
        return colors[index];
    }

    /**
     * Always returns 7 here, because the array is created with the object and never replaced.
     */
    public int getColorCount() {
        return (null == colors) ? 0 : colors.length;
    }
}
