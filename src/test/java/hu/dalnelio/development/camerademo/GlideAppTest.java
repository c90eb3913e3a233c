/*
 * Loads a 40x20 JPEG from the picture folder into an ImageView through GlideApp and checks, by
 * colour, that it arrived the right way round.
 */
package hu.dalnelio.development.camerademo;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import hu.dalnelio.development.camerademo.activity.InfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** GlideApp hands out GlideRequests that bring a JPEG from disk into an ImageView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GlideAppTest {

    @Test
    public void loadsFileIntoImageView() throws Exception {
        TestSupport.freshApp();
        File file = TestSupport.picture("IMG_20000101_000000.jpg", 40, 20);
        InfoActivity activity = Robolectric.buildActivity(InfoActivity.class).setup().get();
        ImageView view = new ImageView(activity);
        // Fixed layout params give the view a size matching the picture before the load starts.
        view.setLayoutParams(new ViewGroup.LayoutParams(40, 20));

        GlideApp.with(activity).load(file).into(view);
        // The load finishes off the main thread, so the test waits for it.
        TestSupport.settle();

        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The JPEG's left half is red and its right half blue, so a mirrored picture would fail
        // here.
        assertTrue(TestSupport.isRed(bitmap.getPixel(2, bitmap.getHeight() / 2)));
        assertFalse(TestSupport.isRed(bitmap.getPixel(bitmap.getWidth() - 3, bitmap.getHeight() / 2)));
    }
}
