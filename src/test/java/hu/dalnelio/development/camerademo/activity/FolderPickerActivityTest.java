/*
 * Robolectric tests drive FolderPickerActivity over a storage tree that setUp builds: DCIM holds
 * one subfolder, Night, and one plain file, notes.txt, and the picture folder setting points at
 * DCIM. start() builds and sets up the activity, then calls TestSupport.settle(0) before returning
 * it. label() reads the header text, which names the folder now shown. The tests check that only
 * folders are listed, that entering a folder and selecting it returns a file Uri and stores the
 * path, that going up stops at the storage root, and that cancel leaves the setting alone.
 */
package hu.dalnelio.development.camerademo.activity;

import android.app.Activity;
import android.app.Application;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The folder picker: listing, entering, going up to the storage root only, select and cancel. */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerActivityTest {

    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = TestSupport.freshApp();
        root = Environment.getExternalStorageDirectory();
        // Night is the only subfolder and notes.txt is a plain file, so a list of exactly one row
        // shows that files are left out.
        new File(root, "DCIM/Night").mkdirs();
        new File(root, "DCIM/notes.txt").createNewFile();
        // The picker opens in the stored picture folder, so both tests start inside DCIM, one
        // level below the storage root.
        CameraSettings.getInstance(app).setPictureFolder(new File(root, "DCIM").getPath());
    }

    private FolderPickerActivity start() {
        FolderPickerActivity activity = Robolectric.buildActivity(FolderPickerActivity.class).setup().get();
        TestSupport.settle(0);
        return activity;
    }

    private static String label(Activity activity) {
        return ((TextView) activity.findViewById(R.id.parent)).getText().toString();
    }

    @Test
    public void listsSubFoldersAndSelectsTheEnteredOne() {
        FolderPickerActivity activity = start();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Night", label(activity));
        activity.findViewById(R.id.select_button).performClick();

        File night = new File(root, "DCIM/Night");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(Uri.fromFile(night), shadowOf(activity).getResultIntent().getData());
        // Selecting both returns the entered folder as a file Uri and stores its absolute path as
        // the picture folder.
        assertEquals(night.getAbsolutePath(), CameraSettings.getInstance(app).getPictureFolder());
    }

    @Test
    public void headerStopsAtStorageRootAndCancelKeepsFolder() {
        FolderPickerActivity activity = start();
        // One step up from DCIM reaches the storage root; the second click must leave the label on
        // the root, so the picker never climbs above it.
        activity.findViewById(R.id.parent_layout).performClick();
        assertEquals(root.getName(), label(activity));
        activity.findViewById(R.id.parent_layout).performClick();
        assertEquals(root.getName(), label(activity));

        activity.findViewById(R.id.cancel_button).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        // Cancel must leave the setting exactly as setUp wrote it.
        assertEquals(new File(root, "DCIM").getPath(), CameraSettings.getInstance(app).getPictureFolder());
    }
}
