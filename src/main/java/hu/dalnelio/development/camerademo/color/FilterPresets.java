/*
 * Singleton list of color filter choices, built once in a fixed order: none, gray, sepia, binary,
 * invert, then twelve channel-scaling presets. Callers address filters by position, so inserting
 * or reordering entries in the constructor changes which filter an index selects.
 */
package hu.dalnelio.development.camerademo.color;

import android.content.Context;
import android.graphics.ColorMatrix;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.media.ColorFilterOption;

import java.util.ArrayList;
import java.util.List;

public class FilterPresets {
    private static FilterPresets instance;

    public static synchronized FilterPresets getInstance(Context context) {
        if (null == instance) {
            instance = new FilterPresets(context);
        }
        return instance;
    }

    private FilterPresets(Context context) {
        addNone(context.getString(R.string.none));
        addGray(context.getString(R.string.gray), 0);
        addSepia(context.getString(R.string.sepia), 0, 1, 1, 0.8f, 1);
        addMatrix(context.getString(R.string.binary), binaryMatrix());
        addMatrix(context.getString(R.string.invert), invertMatrix());
        addScaled("118", 1, 1, 0.8f, 1);
        addScaled("116", 1, 1, 0.6f, 1);
        addScaled("188", 1, 0.8f, 0.8f, 1);
        addScaled("166", 1, 0.6f, 0.6f, 1);
        addScaled("181", 1, 0.8f, 1, 1);
        addScaled("161", 1, 0.6f, 1, 1);
        addScaled("881", 0.8f, 0.8f, 1, 1);
        addScaled("661", 0.6f, 0.6f, 1, 1);
        addScaled("811", 0.8f, 1, 1, 1);
        addScaled("611", 0.6f, 1, 1, 1);
        addScaled("818", 0.8f, 1, 0.8f, 1);
        addScaled("616", 0.6f, 1, 0.6f, 1);
    }

    /**
     * A null matrix means no filtering.
     */
    private void addNone(String name) {
        filters.add(new ColorFilterOption(name, null));
    }

    private void addGray(String name, float level) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(level);
        filters.add(new ColorFilterOption(name, cm));
    }

    private void addScaled(String name, float r, float g, float b, float a) {
        ColorMatrix cm = new ColorMatrix();
        cm.setScale(r, g, b, a);
        filters.add(new ColorFilterOption(name, cm));
    }

    /**
     * Desaturates first, then scales the channels. With the sepia arguments, a gray value of 100
     * becomes red 100, green 100 and blue 80.
     */
    private void addSepia(String name, float gray, float r, float g, float b, float a) {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(gray);
        ColorMatrix cmScale = new ColorMatrix();
        cmScale.setScale(r, g, b, a);
        cm.postConcat(cmScale);
        filters.add(new ColorFilterOption(name, cm));
    }

    private void addMatrix(String name, ColorMatrix cm) {
        filters.add(new ColorFilterOption(name, cm));
    }

    public ColorFilterOption getFilter(int index) {
        return filters.get(index);
    }

    public int getCount() {
        return filters.size();
    }

    /**
     * Grays the pixel, then multiplies by 255, subtracts 128*255 and adds alpha once. ColorMatrix
     * clamps each channel to 0..255, so an opaque pixel with gray 128 gives 255 and gray 127 gives
     * 0, a hard black/white cut.
     */
    private ColorMatrix binaryMatrix() {
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        cm.postConcat(new ColorMatrix(new float[]{
                0x1 * 255, 0, 0, 1, -128 * 255,
                0, 0x1 * 255, 0, 1, -128 * 255,
                0, 0, 0x1 * 255, 1, -128 * 255,
                0, 0, 0, 1, 0}));
        return cm;
    }

    /**
     * Subtracts each color channel from 255 and keeps alpha unchanged; for example, red 200
     * becomes 55.
     */
    private ColorMatrix invertMatrix() {
        ColorMatrix cm = new ColorMatrix(new float[]{
                -1, 0, 0, 0, 255,
                0, -1, 0, 0, 255,
                0, 0, -1, 0, 255,
                0, 0, 0, 1, 0});
        return cm;
    }

    /**
     * Declared last, but Java runs field initializers before the constructor body, so the add
     * methods can already use it.
     */
    private List<ColorFilterOption> filters = new ArrayList<>();
}
