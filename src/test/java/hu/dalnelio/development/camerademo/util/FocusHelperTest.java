package hu.dalnelio.development.camerademo.util;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import hu.dalnelio.development.camerademo.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Focus areas from taps on the preview, kept inside the camera's -1000..1000 space. */
@RunWith(RobolectricTestRunner.class)
public class FocusHelperTest {

    private static Rect tap(Camera camera, FrameLayout preview, float x, float y) {
        FocusHelper.focusAt(camera, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0), preview,
                new FocusHelper.FocusCallback() {
                });
        return camera.getParameters().getFocusAreas().get(0).rect;
    }

    @Test
    public void focusAreaIsCentredOnTapAndStaysInRangeAtCorners() {
        TestSupport.freshApp();
        Camera camera = Camera.open(0);
        FrameLayout preview = new FrameLayout(RuntimeEnvironment.getApplication());
        preview.layout(0, 0, 400, 600);

        Rect centre = tap(camera, preview, 200, 300);
        assertEquals(new Rect(-20, -20, 20, 20), centre);
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        for (float[] corner : new float[][]{{0, 0}, {399, 599}}) {
            Rect area = tap(camera, preview, corner[0], corner[1]);
            assertEquals(40, area.width());
            assertTrue(area.toString(), area.left >= -1000 && area.top >= -1000);
            assertTrue(area.toString(), area.right <= 1000 && area.bottom <= 1000);
        }
    }
}
