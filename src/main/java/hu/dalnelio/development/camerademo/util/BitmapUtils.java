/*
 * Decodes JPEG bytes and makes rotated, flipped, desaturated, scaled or colour-filtered bitmaps
 * from a source that is left as it was. The matrix and scaling paths pass through copyIfSame, so
 * they always return a bitmap distinct from the input; the filter path always draws into a new
 * ARGB_8888 bitmap.
 */
package hu.dalnelio.development.camerademo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

/**
 * Static helpers that decode and transform bitmaps into new bitmaps, leaving the input unchanged.
 */
public class BitmapUtils
{
    /**
     * Returns null when the data can't be decoded or decoding runs out of memory.
     */
    public static Bitmap decodeBitmap(byte[] jpeg)
    {
        try
        {
            // decodeByteArray returns null for data it can't decode; a null array throws at
            // jpeg.length.
            return BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        }
        catch (OutOfMemoryError e)
        {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Matches the editor's ImageView preview with setRotationX(flipX), setRotationY(flipY) and
     * setRotation(-rotation): the picture is rotated by rotation degrees counter-clockwise, then
     * mirrored top-bottom when flipX is 180 and left-right when flipY is 180. For example
     * (0, 0, 270) turns it 90 degrees clockwise.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, float flipX, float flipY, float rotation)
    {
        Matrix matrix = new Matrix();
        // Matrix rotation is clockwise on screen, so the counter-clockwise turn is negated.
        matrix.postRotate(-rotation);
        // Only exactly 180 flips; -180 or 360 leave the picture unmirrored. The post calls apply
        // after the rotation, so mirroring uses the rotated axes.
        if (flipX == 180f)
        {
            matrix.postScale(1f, -1f);
        }
        if (flipY == 180f)
        {
            matrix.postScale(-1f, 1f);
        }

        // createBitmap fits the output to the transformed bounds, so 90 or 270 swaps the sides:
        // 400x300 turned 270 comes back 300x400.
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return copyIfSame(result, bitmap);
    }

    /**
     * saturation 1 keeps the colours, 0 gives greyscale.
     */
    public static Bitmap desaturate(Bitmap bitmap, float saturation)
    {
        ColorMatrix colorMatrix = new ColorMatrix();
        // Values in between give partial colour, e.g. 0.5 is halfway to grey.
        colorMatrix.setSaturation(saturation);
        return applyColorFilter(bitmap, new ColorMatrixColorFilter(colorMatrix));
    }

    /**
     * Keeps the aspect ratio so the longer side is at most maxSide; smaller bitmaps are copied at
     * their size. Returns null for null, e.g. when BitmapFactory.decodeFile failed.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float maxSide)
    {
        if (bitmap == null)
        {
            return null;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The min keeps small bitmaps at scale 1. For 4000x3000 and maxSide 1000 the scale is 0.25
        // and the result 1000x750; 800x600 stays 800x600.
        float scale = Math.min(1f, maxSide / Math.max(width, height));

        Bitmap result = Bitmap.createScaledBitmap(bitmap, Math.round(width * scale), Math.round(height * scale), true);
        return copyIfSame(result, bitmap);
    }

    /**
     * Draws the bitmap through the filter into a new ARGB_8888 bitmap of the same size.
     */
    public static Bitmap applyColorFilter(Bitmap bitmap, ColorFilter colorFilter)
    {
        // ARGB_8888 whatever the input's config, so transparency drawn through the filter is kept.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setColorFilter(colorFilter);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return result;
    }

    /**
     * Bitmap.createBitmap hands back its immutable source when the transform changes nothing.
     */
    private static Bitmap copyIfSame(Bitmap result, Bitmap source)
    {
        // copy(..., true) makes the copy mutable; a different result is returned as is.
        return result == source ? source.copy(source.getConfig(), true) : result;
    }
}
