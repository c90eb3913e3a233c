package hu.dalnelio.development.camerademo.activity;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestCamera;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.color.ColorScale;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestCamera.class)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    private MainActivity start() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        MainActivity activity = controller.get();
        FrameLayout container = activity.findViewById(R.id.camera_preview);
        MainActivity.CameraPreview preview = (MainActivity.CameraPreview) container.getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        preview.surfaceChanged(preview.getHolder(), 0, 480, 640);
        TestSupport.settle();
        return activity;
    }

    @Test
    public void startOpensFrontCameraWithStoredColourAndBrightness() {
        CameraSettings.getInstance(app).setColor(3);
        CameraSettings.getInstance(app).setBrightnessValue(0.6f);
        MainActivity activity = start();

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.getActiveCamera()).isPreviewing());
        View layout = activity.findViewById(R.id.layout);
        assertEquals(ColorScale.getInstance(app).getColor(3), ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void captureSavesUprightPictureAndShowsThumbnail() {
        CameraSettings.getInstance(app).setFlash(false);
        MainActivity activity = start();
        activity.findViewById(R.id.button_capture).performClick();
        TestSupport.settle(3000);

        File[] files = MediaFileHelper.getStorageDir(app).listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picture_thumbnail).getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.picture_thumbnail)).getDrawable());
    }
}
