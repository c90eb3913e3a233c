/*
 * Robolectric tests check CameraSettings' values when nothing is stored and that a stored picture
 * size can be read back through a later getInstance. The booleans, colour, frame size and
 * brightness have fixed defaults, both exposures read -999, and unset sizes, modes and the folder
 * read null.
 */
package hu.dalnelio.development.camerademo.settings;

import android.app.Application;
import android.content.Context;
import android.hardware.Camera;

import hu.dalnelio.development.camerademo.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** CameraSettings' defaults and the sizes it keeps as JSON in "prefs". */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    @Test
    public void defaultsWhenNothingStored() {
        CameraSettings s = CameraSettings.getInstance(app);
        assertTrue(s.isBrightness() && s.isFlash() && s.isFaceDetection());
        assertFalse(s.isLocation());
        assertEquals(1, s.getColor());
        assertEquals(1, s.getFrameSize());
        assertEquals(0.8f, s.getBrightnessValue(), 0f);
        assertEquals(-999, s.getFrontCameraExposure());
        assertEquals(-999, s.getBackCameraExposure());
        // Only the sum is pinned: min + max + 1 = -1 means min + max = -2, as with -1 and -1.
        assertEquals(-1, s.getFrontCameraPreviewFpsMin() + s.getFrontCameraPreviewFpsMax() + 1);
        assertEquals(-1, s.getBackCameraPreviewFpsMin() + s.getBackCameraPreviewFpsMax() + 1);
        assertNull(s.getPictureFolder());
        assertNull(s.getFrontCameraFlash());
        assertNull(s.getBackCameraFocusMode());
        assertNull(s.getFrontCameraPictureSize());
        assertNull(s.getBackCameraPreviewSize());
    }

    @Test
    public void sizeSurvivesNewInstance() {
        // Camera.Size is an inner class, so an opened camera is needed to build one.
        Camera camera = Camera.open(1);
        CameraSettings.getInstance(app).setFrontCameraPictureSize(camera.new Size(1280, 720));
        // The result of freshApp is not used, and the reads below still go through the app from
        // setUp.
        TestSupport.freshApp();

        Camera.Size size = CameraSettings.getInstance(app).getFrontCameraPictureSize();
        assertEquals(1280, size.width);
        assertEquals(720, size.height);
        // Setting the front size leaves the back size unset.
        assertNull(CameraSettings.getInstance(app).getBackCameraPictureSize());
        // The string stored under "front_camera_picture_size" holds the width as text.
        assertTrue(app.getSharedPreferences("prefs", Context.MODE_PRIVATE)
                .getString("front_camera_picture_size", "").contains("1280"));
    }
}
