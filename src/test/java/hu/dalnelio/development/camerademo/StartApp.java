package hu.dalnelio.development.camerademo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.RuntimeEnvironment;

import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * Starts the app here, playing the host's part: Robolectric is the device. Run it with
 * mvn test -Dtest=StartApp [-Dscreen=Gallery] [-Dfolder=/path/to/jpegs] [-Dpath=IMG_x.jpg]
 * It grants the permissions, registers a front and a back camera, opens the screen (MainActivity
 * unless -Dscreen names another), creates the camera preview's surface as the device would, and
 * saves a PNG of the window under target/, printing its path.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION);
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        String folder = System.getProperty("folder");
        if (folder != null && !folder.isEmpty()) {
            CameraSettings.getInstance(app).setPictureFolder(new File(folder).getAbsolutePath());
        }

        String screen = System.getProperty("screen", "Main");
        Class<? extends Activity> type = Class.forName("hu.dalnelio.development.camerademo.activity."
                + screen + "Activity").asSubclass(Activity.class);
        Intent intent = new Intent(app, type);
        if (System.getProperty("path") != null) {
            intent.putExtra("path", System.getProperty("path"));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        if (activity instanceof MainActivity) {
            ViewGroup preview = activity.findViewById(R.id.camera_preview);
            for (int i = 0; i < preview.getChildCount(); i++) {
                if (preview.getChildAt(i) instanceof MainActivity.CameraPreview) {
                    MainActivity.CameraPreview surface = (MainActivity.CameraPreview) preview.getChildAt(i);
                    surface.surfaceCreated(surface.getHolder());
                    surface.surfaceChanged(surface.getHolder(), 0, preview.getWidth(), preview.getHeight());
                }
            }
            settle();
        }

        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screen + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png);
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    /** Lets the main looper, the AsyncTasks and Glide's threads finish their work. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 30; i++) {
            shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            SystemClock.sleep(0);
            Thread.sleep(30);
        }
    }
}
