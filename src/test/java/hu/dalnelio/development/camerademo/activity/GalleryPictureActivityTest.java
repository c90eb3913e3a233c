/*
 * Robolectric tests run GalleryPictureActivity over three 640x480 pictures, with geocoding handled
 * by the TestGeocoder shadow. Only the second picture carries GPS EXIF data. start() opens the
 * viewer by bare file name with remove_ads set, so no banner appears, and settles queued work.
 * shareWithBand() walks the share dialog fragment and returns the intent handed to the chooser.
 * The tests cover paging with counter, date and place, the toolbar sliding out and back, the
 * bottom bar hidden behind the banner, the details and share dialogs, delete and edit, and page
 * images surviving recreation.
 */
package hu.dalnelio.development.camerademo.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestGeocoder;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.gallery.ImageFragment;
import hu.dalnelio.development.camerademo.util.ExifHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The picture viewer: paging, counter, date and place, sliding bars, details, share, delete, edit. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestGeocoder.class)
public class GalleryPictureActivityTest {

    private File first;
    private File second;
    private File third;

    @Before
    public void setUp() throws Exception {
        TestSupport.freshApp();
        first = TestSupport.picture("IMG_20240101_000000.jpg", 640, 480);
        second = TestSupport.picture("IMG_20240102_000000.jpg", 640, 480);
        third = TestSupport.picture("IMG_20240103_000000.jpg", 640, 480);
        Location location = new Location("gps");
        location.setLatitude(47.5);
        location.setLongitude(19.25);
        // Only the second picture has a location, so paging to the third must clear the place
        // text.
        ExifHelper.writeGpsLocation(second, location);
    }

    private GalleryPictureActivity start(File file) {
        Intent intent = new Intent().putExtra("path", file.getName()).putExtra("remove_ads", true);
        GalleryPictureActivity activity = Robolectric.buildActivity(GalleryPictureActivity.class, intent).setup().get();
        TestSupport.settle();
        return activity;
    }

    /** Opens the share dialog, ticks the band box, shares, and returns the intent handed to the chooser. */
    private static Intent shareWithBand(GalleryPictureActivity activity) {
        activity.findViewById(R.id.share).performClick();
        TestSupport.settle();
        View share = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("picture_share")).getView();
        share.findViewById(R.id.share_details_checkbox).performClick();
        share.findViewById(R.id.share_button).performClick();
        // The chooser is what gets started; the actual send intent travels as its EXTRA_INTENT.
        return shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void pagesWithCounterDatePlaceAndSlidingBars() {
        GalleryPictureActivity activity = start(second);
        View window = activity.getWindow().getDecorView();
        assertEquals("2 / 3", text(window, R.id.counter));
        // The expected date is the file's modification time in the default SimpleDateFormat form
        // for the current locale.
        assertEquals(SimpleDateFormat.getInstance().format(new Date(second.lastModified())), text(window, R.id.date));
        assertEquals("Near 47.5, 19.25", text(window, R.id.location));

        activity.findViewById(R.id.right).performClick();
        assertEquals("3 / 3", text(window, R.id.counter));
        // The right arrow is gone on the last page and the left arrow on the first, so paging
        // never runs past either end.
        assertEquals(View.GONE, activity.findViewById(R.id.right).getVisibility());
        assertEquals("", text(window, R.id.location));
        activity.findViewById(R.id.left).performClick();
        activity.findViewById(R.id.left).performClick();
        assertEquals("1 / 3", text(window, R.id.counter));
        assertEquals(View.GONE, activity.findViewById(R.id.left).getVisibility());

        View toolbar = activity.findViewById(R.id.toolbar);
        // After 2500 ms without a touch, the toolbar has slid up by exactly its own height; the
        // height check keeps the offset comparison from passing trivially at 0.
        TestSupport.settle(2500);
        assertTrue(toolbar.getHeight() > 0);
        assertEquals(-toolbar.getHeight(), toolbar.getTranslationY(), 0.5f);
        long now = SystemClock.uptimeMillis();
        // A touch down anywhere on the activity brings the toolbar back within 500 ms.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestSupport.settle(500);
        assertEquals(0, toolbar.getTranslationY(), 0.5f);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void slidOutBottomBarIsHiddenBehindTheBanner() {
        // There is no remove_ads extra here, so the banner is shown; the fixed w360dp-h640dp
        // screen fixes where it lands.
        Intent intent = new Intent().putExtra("path", second.getName());
        GalleryPictureActivity activity = Robolectric.buildActivity(GalleryPictureActivity.class, intent).setup().get();
        TestSupport.settle(3000);
        View window = activity.getWindow().getDecorView();
        // After 3000 ms, once the bars have slid out, the whole window is drawn into a bitmap.
        Bitmap screen = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(screen));
        View banner = activity.findViewById(R.id.banner_container);
        int[] at = new int[2];
        banner.getLocationInWindow(at);
        // Every pixel across the banner's full width and height must have blue no greater than
        // red; any bluer pixel there fails the test.
        for (int y = at[1]; y < at[1] + banner.getHeight(); y++) {
            for (int x = 0; x < screen.getWidth(); x++) {
                assertTrue(Color.blue(screen.getPixel(x, y)) <= Color.red(screen.getPixel(x, y)));
            }
        }
    }

    @Test
    public void detailsAndShareWithBand() throws Exception {
        GalleryPictureActivity activity = start(second);
        activity.findViewById(R.id.more).performClick();
        TestSupport.settle();
        // The details dialog is a fragment found by its picture_details tag.
        View details = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("picture_details")).getView();
        assertEquals(second.getName(), text(details, R.id.title));
        assertEquals("640x480", text(details, R.id.resolution));
        // Size is the byte count divided by 1048576 with two decimals, so a 52,428-byte file shows
        // 0.05 MB.
        assertEquals(String.format("%.2f", second.length() / 1048576f) + " MB", text(details, R.id.size));
        assertEquals(SimpleDateFormat.getInstance().format(new Date(second.lastModified())), text(details, R.id.date));
        assertEquals("Near 47.5, 19.25", text(details, R.id.location));

        Intent send = shareWithBand(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // With the band ticked, the shared file is a copy written to temp/temp.jpg beside the
        // picture, not the picture itself.
        assertTrue(uri.getPath().endsWith("temp/temp.jpg"));
        Bitmap copy = BitmapFactory.decodeFile(new File(second.getParentFile(), "temp/temp.jpg").getPath());
        // The copy must still be red at (3, 3) but have a red channel under 100 twenty pixels
        // above its bottom edge, where the band lies.
        assertTrue(TestSupport.isRed(copy.getPixel(3, 3)));
        assertTrue(Color.red(copy.getPixel(3, copy.getHeight() - 20)) < 100);

        // A picture that can't be decoded gets no band: the original is shared.
        Files.write(third.toPath(), new byte[]{1, 2, 3});
        send = shareWithBand(start(third));
        assertTrue(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith(third.getName()));
    }

    @Test
    public void deleteAsksThenClosesAndEditOpensEditor() {
        GalleryPictureActivity viewer = start(third);
        // Delete asks first; only the yes button removes the file and closes the viewer.
        viewer.findViewById(R.id.delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Delete this file?", text(dialog, R.id.question));
        dialog.findViewById(R.id.yes).performClick();
        assertFalse(third.exists());
        assertTrue(viewer.isFinishing());

        GalleryPictureActivity editor = start(first);
        editor.findViewById(R.id.edit).performClick();
        Intent edit = shadowOf(editor).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor gets the absolute path, although the viewer itself was opened by bare name,
        // and the viewer finishes once the editor starts.
        assertEquals(first.getAbsolutePath(), edit.getStringExtra("path"));
        assertTrue(editor.isFinishing());
    }

    @Test
    public void pagesShowTheirPicturesAgainAfterRecreation() {
        Intent intent = new Intent().putExtra("path", second.getName()).putExtra("remove_ads", true);
        ActivityController<GalleryPictureActivity> controller = Robolectric.buildActivity(GalleryPictureActivity.class, intent).setup();
        TestSupport.settle();
        // recreate() destroys and rebuilds the activity, so its page fragments come back from
        // saved state.
        controller.recreate();
        TestSupport.settle();
        // Each restored ImageFragment must show its image again, and there must be exactly three
        // pages, one per picture.
        int pages = 0;
        for (Fragment page : controller.get().getSupportFragmentManager().getFragments()) {
            if (page instanceof ImageFragment) {
                assertNotNull(((ImageView) page.getView().findViewById(R.id.image_view)).getDrawable());
                pages++;
            }
        }
        assertEquals(3, pages);
    }
}
