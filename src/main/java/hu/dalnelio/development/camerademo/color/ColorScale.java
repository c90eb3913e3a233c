package hu.dalnelio.development.camerademo.color;

import android.content.Context;

import b.e.d.a_2;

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
        colors[0] = a_2.c(context, R.color.scale_0);
        colors[1] = a_2.c(context, R.color.scale_1);
        colors[2] = a_2.c(context, R.color.scale_2);
        colors[3] = a_2.c(context, R.color.scale_3);
        colors[4] = a_2.c(context, R.color.scale_4);
        colors[5] = a_2.c(context, R.color.scale_5);
        colors[6] = a_2.c(context, R.color.scale_6);
    }

    public int getColor(int index) {
        return colors[index];
    }

    public int getColorCount() {
        return (null == colors) ? 0 : colors.length;
    }
}
