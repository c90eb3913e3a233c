package hu.dalnelio.development.camerademo.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import hu.dalnelio.development.camerademo.TestSupport;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/** SaveImageTask: the saved picture's turn and mirroring per camera, and its failure messages. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveImageTaskTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private String save(boolean front, File file, byte[] data) {
        final String[] outcome = new String[1];
        new SaveImageTask(front, file, data, new SaveImageTask.SaveListener() {
            @Override
            public void onSaveStarted() {
            }

            @Override
            public void onSaved() {
                outcome[0] = "saved";
            }

            @Override
            public void onSaveFailed(String message) {
                outcome[0] = message;
            }
        }).execute();
        TestSupport.settle();
        return outcome[0];
    }

    /** Colours of the quadrants top-left, top-right, bottom-left, bottom-right. */
    private static String corners(File file) {
        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());
        assertEquals(480, bitmap.getWidth());
        assertEquals(640, bitmap.getHeight());
        StringBuilder colours = new StringBuilder();
        for (int y : new int[]{160, 480}) {
            for (int x : new int[]{120, 360}) {
                int pixel = bitmap.getPixel(x, y);
                int max = Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)));
                colours.append(max == Color.red(pixel) ? 'R' : max == Color.green(pixel) ? 'G' : 'B');
            }
        }
        return colours.toString();
    }

    @Test
    public void savesBackUprightAndFrontMirroredUpright() throws IOException {
        byte[] jpeg = TestSupport.jpeg(640, 480);
        Bitmap source = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length).copy(Bitmap.Config.ARGB_8888, true);
        Paint green = new Paint();
        green.setColor(Color.GREEN);
        new Canvas(source).drawRect(0, 0, 320, 240, green);
        ByteArrayOutputStream marked = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.JPEG, 95, marked);

        File back = new File(folder.getRoot(), "back.jpg");
        assertEquals("saved", save(false, back, marked.toByteArray()));
        assertEquals("RGBB", corners(back));
        // One image only: the camera's own bytes do not follow the turned picture.
        String bytes = new String(Files.readAllBytes(back.toPath()), StandardCharsets.ISO_8859_1);
        assertEquals(0, bytes.lastIndexOf("\u00ff\u00d8\u00ff"));
        File front = new File(folder.getRoot(), "front.jpg");
        assertEquals("saved", save(true, front, marked.toByteArray()));
        assertEquals("BBRG", corners(front));
    }

    @Test
    public void failuresReportTheirCause() {
        byte[] jpeg = TestSupport.jpeg(8, 8);
        assertEquals("Error creating media file, check storage permissions", save(true, null, jpeg));
        assertEquals("out of memory error", save(true, new File(folder.getRoot(), "bad.jpg"), new byte[]{1, 2, 3}));
        assertEquals("File not found", save(true, new File(folder.getRoot(), "missing/x.jpg"), jpeg));
    }
}
