/*
 * Robolectric tests run GalleryActivity with native graphics over pictures and videos made by
 * TestSupport.picture, and file() gives each one a chosen modification time. start() builds the
 * activity and settles queued work. item() settles again before fetching a row's view holder, so
 * rows exist after clicks that rebind the grid. The tests check the video badge, thumbnail
 * content, which viewer a tap opens, multi-selection with share and delete, the reload after a
 * folder pick, newest-first order, and a stale checkbox tap. title() reads the header text from
 * R.id.title.
 */
package hu.dalnelio.development.camerademo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The gallery grid: thumbnails, opening, selection with share and delete, folder change, order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    private GalleryActivity start() {
        GalleryActivity activity = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        TestSupport.settle();
        return activity;
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler_view);
    }

    private static View item(Activity activity, int position) {
        // settle(0) lets pending layout run first; without it a freshly rebound grid can have no
        // view holder for the position, and the call fails with a null pointer.
        TestSupport.settle(0);
        return grid(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.title)).getText().toString();
    }

    private static File file(String name, long modified) throws Exception {
        File file = TestSupport.picture(name, 640, 480);
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void gridShowsThumbnailsAndOpensPictureOrVideo() throws Exception {
        file("IMG_20240101_000000.jpg", 1_000_000_000_000L);
        // The video is 60 s newer, so in the newest-first grid it sits at position 0 and the
        // picture at position 1.
        File video = file("VID_20240101_000000.mp4", 1_000_000_060_000L);
        GalleryActivity activity = start();

        assertEquals(View.VISIBLE, item(activity, 0).findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.GONE, item(activity, 1).findViewById(R.id.video_icon).getVisibility());
        Bitmap thumb = ((BitmapDrawable) ((ImageView) item(activity, 1).findViewById(R.id.image_view)).getDrawable()).getBitmap();
        // At mid-height the thumbnail must be red near its left edge and not red two pixels in
        // from its right edge, so a blank or uniformly filled thumbnail fails.
        assertTrue(TestSupport.isRed(thumb.getPixel(1, thumb.getHeight() / 2)));
        assertFalse(TestSupport.isRed(thumb.getPixel(thumb.getWidth() - 2, thumb.getHeight() / 2)));

        item(activity, 1).performClick();
        Intent picture = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPictureActivity.class.getName(), picture.getComponent().getClassName());
        // A picture is opened by its bare file name, while the video below is opened by its
        // absolute path.
        assertEquals("IMG_20240101_000000.jpg", picture.getStringExtra("path"));
        item(activity, 0).performClick();
        Intent player = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryVideoActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(video.getAbsolutePath(), player.getStringExtra("path"));
    }

    @Test
    public void selectionCountsSharesLeavesOnBackAndDeletesToEmpty() throws Exception {
        for (int i = 0; i < 3; i++) {
            // Three pictures 60 s apart, so position 0 holds the newest, IMG_20240102.
            file("IMG_2024010" + i + "_000000.jpg", 1_000_000_000_000L + i * 60_000L);
        }
        GalleryActivity activity = start();
        // A long click starts selection with that row; plain clicks then add rows, and the title
        // shows the count.
        item(activity, 0).performLongClick();
        item(activity, 1).performClick();
        assertEquals("Selected: 2", title(activity));

        activity.findViewById(R.id.share).performClick();
        // The share goes through a chooser; its EXTRA_INTENT is the ACTION_SEND_MULTIPLE intent,
        // which carries one content Uri per selected file under the app package's authority.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        List<Uri> uris = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        assertEquals(app.getPackageName(), uris.get(0).getAuthority());

        // Back while selecting only ends the selection: the activity stays open, the title returns
        // to Gallery, and the delete button is hidden again.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("Gallery", title(activity));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.delete).getVisibility());

        // Row 2 starts the new selection, so that all three rows end up chosen and the dialog
        // counts 3.
        item(activity, 2).performLongClick();
        item(activity, 0).performClick();
        item(activity, 1).performClick();
        activity.findViewById(R.id.delete).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("Delete 3 files?", ((TextView) dialog.findViewById(R.id.question)).getText().toString());
        dialog.findViewById(R.id.yes).performClick();
        // Confirming deletes every file; once the folder is empty, the gallery shows the no photos
        // toast and finishes.
        assertEquals(0, MediaFileHelper.getStorageDir(app).list().length);
        assertEquals("no photos", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pathLabelPicksFolderAndReloads() throws Exception {
        TestSupport.picture("IMG_20240101_000000.jpg", 64, 48);
        GalleryActivity activity = start();
        activity.findViewById(R.id.path_text_view).performClick();
        // The path label starts the folder picker for a result with request code 5.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FolderPickerActivity.class.getName(), request.intent.getComponent().getClassName());
        assertEquals(5, request.requestCode);

        File other = new File(app.getFilesDir(), "other");
        // The picker stores the chosen folder itself, so the test writes the setting before
        // delivering the result, then adds two pictures.
        CameraSettings.getInstance(app).setPictureFolder(other.getPath());
        file("IMG_20240102_000000.jpg", 1_000_000_000_000L);
        file("IMG_20240103_000000.jpg", 1_000_000_060_000L);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(other)));
        TestSupport.settle();
        // Two items rather than the one earlier picture shows that the grid reloaded for the new
        // folder, and the label shows that folder's path.
        assertEquals(2, grid(activity).getAdapter().getItemCount());
        assertEquals(other.getPath(), ((TextView) activity.findViewById(R.id.path_text_view)).getText().toString());
    }

    @Test
    public void gridIsNewestFirstByModifiedTimeAndKeepsEqualTimes() throws Exception {
        file("IMG_20240101_000000.jpg", 1_000_000_120_000L);
        file("IMG_20240102_000000.jpg", 1_000_000_000_000L);
        file("IMG_20240103_000000.jpg", 1_000_000_060_000L);
        file("IMG_20240104_000000.jpg", 1_000_000_000_000L);
        GalleryActivity activity = start();

        // Modification times: 01 at +120 s, 03 at +60 s, and 02 and 04 tie at +0 s. Newest first
        // gives 01, then 03, then the tie, which must come out as 04 before 02.
        String[] expected = {"IMG_20240101_000000.jpg", "IMG_20240103_000000.jpg", "IMG_20240104_000000.jpg",
                "IMG_20240102_000000.jpg"};
        for (int i = 0; i < expected.length; i++) {
            // Each tap opens the viewer, and its path extra shows which file sits at that
            // position.
            item(activity, i).performClick();
            assertEquals(expected[i], shadowOf(activity).getNextStartedActivity().getStringExtra("path"));
        }
    }

    @Test
    public void checkboxTappedBeforeTheGridIsLaidOutAgainIsIgnored() throws Exception {
        file("IMG_20240101_000000.jpg", 1_000_000_000_000L);
        file("IMG_20240102_000000.jpg", 1_000_000_060_000L);
        GalleryActivity activity = start();
        item(activity, 0).performLongClick();
        // The row view is taken while its binding is still current.
        View row = item(activity, 1);
        assertEquals("Selected: 1", title(activity));
        // notifyDataSetChanged marks every binding stale before the grid lays out again. A
        // checkbox tap in that window must not change the selection, so the title stays at 1 after
        // settling.
        grid(activity).getAdapter().notifyDataSetChanged();
        row.findViewById(R.id.checkBox).performClick();
        TestSupport.settle(0);
        assertEquals("Selected: 1", title(activity));
    }
}
