/*
 * freshApp must run first in each test: it clears the app's static state, resets TestCamera,
 * registers the two cameras and grants permissions. settle then stands in for the passing of time,
 * and the picture helpers write red-and-blue JPEGs whose halves later show whether an image was
 * rotated or mirrored.
 */
package hu.dalnelio.development.camerademo;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import android.widget.FrameLayout;

import com.android.billingclient.api.BillingClient;

import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.color.VideoRecorder;
import hu.dalnelio.development.camerademo.location.LocationHelper;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import androidx.core.content.FileProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the device for the tests: a fresh app state, granted permissions, a back camera (id 0,
 * sensor at 90 degrees) and a front one (id 1, at 270), and time for the app's background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /** Forgets what the app's singletons kept from an earlier test, and grants every permission. */
    public static Application freshApp() {
        // Each class keeps a static field named instance, set to null here so nothing from an
        // earlier test survives; a missing field fails with AssertionError.
        for (Class<?> type : new Class<?>[]{CameraSettings.class, LocationHelper.class, VideoRecorder.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
        BillingClient.clearPurchases();
        TestGeocoder.asked = null;
        // FileProvider keeps its roots statically, but each test has its own folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        TestCamera.reset();
        // Cleared first, so only ids 0 and 1 are registered even after earlier tests.
        ShadowCamera.clearCameraInfo();
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front; a test that needs a refusal denies one afterwards, as EditActivityTest
        // does for storage.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        return app;
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Creates the camera preview's surface as the device would, so the preview starts. */
    public static MainActivity createSurface(MainActivity activity) {
        FrameLayout container = activity.findViewById(R.id.camera_preview);
        // The preview view is taken as the container's first child.
        MainActivity.CameraPreview preview = (MainActivity.CameraPreview) container.getChildAt(0);
        preview.surfaceCreated(preview.getHolder());
        // Both callbacks are called in the order the device uses, created then changed, with the
        // container's size.
        preview.surfaceChanged(preview.getHolder(), 0, container.getWidth(), container.getHeight());
        settle();
        return activity;
    }

    /** Runs the main looper for the given time, letting AsyncTasks and Glide's threads finish. */
    public static void settle(long millis) {
        // Each step is 100 ms of looper time followed by 20 ms of real sleep, so background
        // threads can post results; settle(1000) makes ten steps.
        for (long done = 0; done < millis; done += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last steps posted.
        shadowOf(getMainLooper()).idle();
    }

    public static void settle() {
        settle(1000);
    }

    /** A JPEG of the given size: left half red, right half blue, so orientation can be told. */
    public static byte[] jpeg(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                // For width 80, columns 0 to 39 are red and 40 to 79 blue; an odd width gives blue
                // the extra column.
                bitmap.setPixel(x, y, x < width / 2 ? Color.RED : Color.BLUE);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // JPEG at quality 95 is lossy, which is why colour checks compare channels instead of
        // exact values.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    /** Writes a JPEG into the app's picture folder and returns it. */
    public static File picture(String name, int width, int height) throws IOException {
        // The folder EditActivityTest also lists to find saved files.
        File folder = MediaFileHelper.getStorageDir(RuntimeEnvironment.getApplication());
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(width, height));
        }
        return file;
    }

    /** Whether the pixel is mostly red (true) or mostly blue (false). */
    public static boolean isRed(int pixel) {
        // Only red and blue are compared; equal values count as blue.
        return Color.red(pixel) > Color.blue(pixel);
    }
}
