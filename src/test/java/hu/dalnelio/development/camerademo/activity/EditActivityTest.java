/*
 * Drives EditActivity against an 80x40 JPEG whose left half is red and right half blue, and judges
 * every edit by the saved file. Each test opens the editor on a path, works its buttons, filter
 * strip and dialog fragments, saves, and then decodes the one new file in the picture folder.
 * Turning the picture gray shows by brightness which former half sits where, because red becomes
 * the lighter gray.
 */
package hu.dalnelio.development.camerademo.activity;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.color.FilterPresets;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The editor: load, filters, saturation, rotate/flip/crop dialogs, save and the back question. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditActivityTest {

    private Application app;
    private File source;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshApp();
        // The name starts with IMG_ like the saves, so saved() filters it out by exact name.
        source = TestSupport.picture("IMG_20000101_000000.jpg", 80, 40);
    }

    private EditActivity start(String path) {
        Intent intent = new Intent(app, EditActivity.class).putExtra("path", path);
        EditActivity activity = Robolectric.buildActivity(EditActivity.class, intent).setup().get();
        // Loading runs in the background, so the looper is run before the test touches the screen.
        TestSupport.settle();
        return activity;
    }

    private void pickFilter(EditActivity activity, int position) {
        RecyclerView strip = activity.findViewById(R.id.recycler_view);
        // Scrolling first makes the item's view holder exist; without it the lookup below returns
        // null.
        strip.scrollToPosition(position);
        TestSupport.settle(200);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private DialogFragment dialog(EditActivity activity, int button, String tag) {
        activity.findViewById(button).performClick();
        TestSupport.settle(200);
        // Dialogs are found by the tag passed to the fragment manager, such as "rotate" or "crop".
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private Bitmap saved() {
        // Every file but the source counts as saved, and exactly one must exist.
        File[] files = MediaFileHelper.getStorageDir(app).listFiles((dir, name) -> !name.equals(source.getName()));
        assertEquals(1, files.length);
        assertTrue(files[0].getName().startsWith("IMG_"));
        return BitmapFactory.decodeFile(files[0].getPath());
    }

    private static boolean gray(int pixel) {
        // Gray means red, green and blue lie within 12 of each other.
        return Math.abs(Color.red(pixel) - Color.blue(pixel)) < 12 && Math.abs(Color.red(pixel) - Color.green(pixel)) < 12;
    }

    @Test
    public void grayRotatedSaveAsksPermissionThenOpensViewer() {
        EditActivity activity = start(source.getPath());
        RecyclerView strip = activity.findViewById(R.id.recycler_view);
        assertEquals(17, strip.getAdapter().getItemCount());
        // Position 1 is a filter whose output the assertions below require to be gray.
        pickFilter(activity, 1);
        DialogFragment rotate = dialog(activity, R.id.rotate, "rotate");
        // Nine quarter turns left amount to one, since four turns return to the start, so 80x40
        // becomes 40x80.
        for (int i = 0; i < 9; i++) {
            rotate.getDialog().findViewById(R.id.rotate_left).performClick();
        }
        rotate.getDialog().findViewById(R.id.done).performClick();
        // Denied only after the rotation, so save has to request storage permission first.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.save).performClick();
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // The grant is delivered by calling the callback directly with request code 1.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.settle();

        Bitmap bitmap = saved();
        assertEquals(40, bitmap.getWidth());
        assertEquals(80, bitmap.getHeight());
        int top = bitmap.getPixel(20, 10);
        int bottom = bitmap.getPixel(20, 70);
        assertTrue(gray(top) && gray(bottom));
        // Red turns to a lighter gray than blue, so the lighter bottom holds the former left half;
        // a left turn moves the left edge down.
        assertTrue(Color.red(bottom) > Color.red(top) + 20);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPictureActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getStringExtra("path").startsWith("IMG_"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void flipCropAndSaturationAreBakedIn() {
        EditActivity activity = start(source.getPath());
        SeekBar seekBar = activity.findViewById(R.id.saturation_seekbar);
        seekBar.setProgress(0);
        // setProgress doesn't fire onStopTrackingTouch, so the test calls the listener itself.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        DialogFragment flip = dialog(activity, R.id.flip, "flip");
        flip.getDialog().findViewById(R.id.vertical).performClick();
        flip.getDialog().findViewById(R.id.done).performClick();
        DialogFragment crop = dialog(activity, R.id.crop, "crop");
        // Done without dragging keeps the default crop, which must come out square.
        crop.getDialog().findViewById(R.id.done).performClick();
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();

        Bitmap bitmap = saved();
        assertEquals(bitmap.getWidth(), bitmap.getHeight());
        int left = bitmap.getPixel(2, bitmap.getHeight() / 2);
        int right = bitmap.getPixel(bitmap.getWidth() - 3, bitmap.getHeight() / 2);
        assertTrue(gray(left) && gray(right));
        // The lighter former red half must now be on the right, so the flip mirrored left and
        // right.
        assertTrue(Color.red(right) > Color.red(left) + 20);
    }

    @Test
    public void noneFilterKeepsPixelsAndBackAsksToSave() {
        // Filter 0 adds no colour filter at all.
        assertNull(FilterPresets.getInstance(app).getFilter(0).createColorFilter());
        EditActivity activity = start(source.getPath());
        pickFilter(activity, 1);
        // Going to filter 1 and back to 0 must leave the pixels as they were, as checked below,
        // yet back still asks whether to save.
        pickFilter(activity, 0);
        activity.onBackPressed();
        android.app.Dialog question = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.save_before_exit), ((TextView) question.findViewById(R.id.question)).getText().toString());
        question.findViewById(R.id.yes).performClick();
        TestSupport.settle();

        Bitmap bitmap = saved();
        Bitmap original = BitmapFactory.decodeFile(source.getPath());
        // One point in each half; a tolerance of 8 per channel allows for the JPEG being
        // re-encoded.
        for (int[] p : new int[][]{{5, 20}, {75, 20}}) {
            int a = bitmap.getPixel(p[0], p[1]);
            int b = original.getPixel(p[0], p[1]);
            assertTrue(Math.abs(Color.red(a) - Color.red(b)) < 8 && Math.abs(Color.blue(a) - Color.blue(b)) < 8);
        }
    }

    @Test
    public void missingImageShowsErrorDialog() {
        // No such file exists, so the load fails and an "error" dialog fragment must be added.
        EditActivity activity = start(new File(source.getParent(), "IMG_missing.jpg").getPath());
        assertTrue(activity.getFragmentManager().findFragmentByTag("error") != null);
    }

    @Test
    public void cropDraggedPastTheBottomRightCornerCropsTheCornerPixel() {
        EditActivity activity = start(source.getPath());
        DialogFragment crop = dialog(activity, R.id.crop, "crop");
        View view = crop.getDialog().findViewById(R.id.crop_view);
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        // Drags from the centre to four times the centre's coordinates, well past the bottom-right
        // corner.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x * 4, y * 4, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x * 4, y * 4, 0));
        crop.getDialog().findViewById(R.id.done).performClick();
        activity.findViewById(R.id.save).performClick();
        TestSupport.settle();

        Bitmap bitmap = saved();
        assertEquals(1, bitmap.getWidth());
        assertEquals(1, bitmap.getHeight());
        // The corner pixel comes from the blue right half.
        assertFalse(TestSupport.isRed(bitmap.getPixel(0, 0)));
    }
}
