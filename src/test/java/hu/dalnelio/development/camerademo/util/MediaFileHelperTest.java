package hu.dalnelio.development.camerademo.util;

import android.app.Application;
import android.net.Uri;
import android.os.Environment;

import androidx.core.content.FileProvider;

import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Media file names, the storage folder choice and sharing through the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class MediaFileHelperTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    private static String now() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
    }

    @Test
    public void namesAreTimestampedInTheStorageFolderAndAConfiguredFolderWins() {
        File pictures = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        String before = now();
        File image = MediaFileHelper.createImageFile(app);
        File video = MediaFileHelper.createVideoFile(app);
        String after = now();
        assertEquals(pictures, image.getParentFile());
        assertEquals(pictures, video.getParentFile());
        assertTrue(image.getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        assertTrue(video.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
        String stamp = image.getName().substring(4, 19);
        assertTrue(stamp.compareTo(before) >= 0 && stamp.compareTo(after) <= 0);

        File chosen = new File(Environment.getExternalStorageDirectory(), "DCIM/Night");
        CameraSettings.getInstance(app).setPictureFolder(chosen.getPath());
        assertEquals(chosen, MediaFileHelper.createImageFile(app).getParentFile());
        assertTrue(chosen.isDirectory());
    }

    @Test
    public void shareUriIsServedByTheFileProvider() throws Exception {
        byte[] bytes = TestSupport.jpeg(8, 8);
        File file = MediaFileHelper.createImageFile(app);
        Files.write(file.toPath(), bytes);

        Uri uri = MediaFileHelper.getShareUri(app, file);
        assertEquals("content", uri.getScheme());
        assertEquals("hu.dalnelio.development.camerademo", uri.getAuthority());
        try (InputStream in = app.getContentResolver().openInputStream(uri)) {
            byte[] read = new byte[bytes.length + 1];
            int n = in.read(read);
            assertArrayEquals(bytes, Arrays.copyOf(read, n));
        }
    }
}
