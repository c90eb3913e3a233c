package hu.dalnelio.development.camerademo.util;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

/** BitmapUtils: where pixels land after rotate and flip, scaling limits, and untouched inputs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilsTest {

    private static void assertRedAt(Bitmap bitmap, int width, int height, int x, int y) {
        assertEquals(width, bitmap.getWidth());
        assertEquals(height, bitmap.getHeight());
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                assertEquals(i == x && j == y ? Color.RED : Color.WHITE, bitmap.getPixel(i, j));
            }
        }
    }

    @Test
    public void rotateTurnsCounterClockwiseThenMirrors() {
        int[] pixels = {Color.RED, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE};
        Bitmap source = Bitmap.createBitmap(pixels, 3, 2, Bitmap.Config.ARGB_8888);

        assertRedAt(BitmapUtils.rotateBitmap(source, 0, 0, 90), 2, 3, 0, 2);
        assertRedAt(BitmapUtils.rotateBitmap(source, 0, 0, 270), 2, 3, 1, 0);
        assertRedAt(BitmapUtils.rotateBitmap(source, 180, 0, 0), 3, 2, 0, 1);
        assertRedAt(BitmapUtils.rotateBitmap(source, 0, 180, 0), 3, 2, 2, 0);
        assertRedAt(BitmapUtils.rotateBitmap(source, 0, 180, 90), 2, 3, 1, 2);
        assertRedAt(BitmapUtils.rotateBitmap(source, 180, 0, 270), 2, 3, 1, 2);
        Bitmap unturned = BitmapUtils.rotateBitmap(source, 0, 0, 0);
        assertNotSame(source, unturned);
        unturned.recycle();
        assertRedAt(source, 3, 2, 0, 0);
    }

    @Test
    public void scaleKeepsAspectAndNeverEnlarges() {
        Bitmap wide = Bitmap.createBitmap(new int[400 * 200], 400, 200, Bitmap.Config.ARGB_8888);
        Bitmap small = BitmapUtils.scaleBitmap(wide, 100);
        assertEquals(100, small.getWidth());
        assertEquals(50, small.getHeight());
        Bitmap tall = BitmapUtils.scaleBitmap(Bitmap.createBitmap(200, 400, Bitmap.Config.ARGB_8888), 100);
        assertEquals(50, tall.getWidth());
        assertEquals(100, tall.getHeight());

        Bitmap kept = BitmapUtils.scaleBitmap(wide, 1000);
        assertNotSame(wide, kept);
        assertEquals(400, kept.getWidth());
        assertEquals(200, kept.getHeight());
        kept.recycle();
        assertFalse(wide.isRecycled());
        assertNull(BitmapUtils.scaleBitmap(null, 100));
    }
}
