/*
 * Reads system properties to choose the screen, picture folder and path extra, builds that
 * activity, lets it settle, and draws its decor view into a PNG. Each step depends on the last:
 * the surface and the drawing both need the set-up activity.
 */
package hu.dalnelio.development.camerademo;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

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
        Application app = TestSupport.freshApp();
        String folder = System.getProperty("folder");
        if (folder != null && !folder.isEmpty()) {
            // Stored as an absolute path, so a relative -Dfolder is resolved from the working
            // directory.
            CameraSettings.getInstance(app).setPictureFolder(new File(folder).getAbsolutePath());
        }

        String screen = System.getProperty("screen", "Main");
        // For example, -Dscreen=Gallery loads GalleryActivity, and a name with no such class fails
        // with ClassNotFoundException.
        Class<? extends Activity> type = Class.forName("hu.dalnelio.development.camerademo.activity."
                + screen + "Activity").asSubclass(Activity.class);
        Intent intent = new Intent(app, type);
        if (System.getProperty("path") != null) {
            intent.putExtra("path", System.getProperty("path"));
        }
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Three seconds of looper time for the screen's background loading before anything is
        // drawn.
        TestSupport.settle(3000);
        if (activity instanceof MainActivity) {
            TestSupport.createSurface((MainActivity) activity);
        }

        View window = activity.getWindow().getDecorView();
        // The decor view's size sets the bitmap's size; under the xhdpi qualifiers (density 2),
        // 360x640 dp are 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File png = new File("target/screens/" + screen + ".png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png);
    }
}
