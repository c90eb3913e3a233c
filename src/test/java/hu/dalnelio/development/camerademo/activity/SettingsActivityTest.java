/*
 * Robolectric tests of SettingsActivity check that its rows write through to the shared
 * CameraSettings and that the screen reports back by result. The location row asks for fine
 * location before turning the setting on. The folder row opens FolderPickerActivity for a result
 * and shows the stored folder when that result returns. The menu rows finish the screen with the
 * chosen menu name.
 */
package hu.dalnelio.development.camerademo.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.CheckBox;
import android.widget.TextView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.settings.CameraSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen: location and face detection toggles, picture folder row, menu rows. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    private SettingsActivity start() {
        // Builds a new activity on each call, so each pass of the menu loop gets its own screen.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    @Test
    public void togglesAndFolderRowUpdateSettings() {
        String[] fine = {Manifest.permission.ACCESS_FINE_LOCATION};
        // Denied at the start so that clicking the checkbox asks for the permission instead of
        // turning location on at once.
        shadowOf(app).denyPermissions(fine);
        SettingsActivity activity = start();
        CameraSettings settings = CameraSettings.getInstance(app);

        activity.findViewById(R.id.location_checkbox).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(fine[0], request.requestedPermissions[0]);
        activity.onRequestPermissionsResult(request.requestCode, fine, new int[]{PackageManager.PERMISSION_DENIED});
        // A denied request must leave both the setting and the checkbox off.
        assertFalse(settings.isLocation() || ((CheckBox) activity.findViewById(R.id.location_checkbox)).isChecked());
        activity.findViewById(R.id.location_checkbox).performClick();
        // The grant reuses the first request's code, and only a granted result turns location on.
        activity.onRequestPermissionsResult(request.requestCode, fine, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(settings.isLocation());

        activity.findViewById(R.id.face_detection_checkbox).performClick();
        // Face detection starts on by default, so one click turns it off.
        assertFalse(settings.isFaceDetection());

        activity.findViewById(R.id.picture_folder).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FolderPickerActivity.class.getName(), picker.intent.getComponent().getClassName());
        // Request code 5 is the code the picture folder result comes back with.
        assertEquals(5, picker.requestCode);
        // The folder is written straight into settings and the result intent is empty, so the row
        // text must be read from CameraSettings when the result arrives.
        settings.setPictureFolder("/sdcard/Night");
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent());
        assertEquals("/sdcard/Night", ((TextView) activity.findViewById(R.id.picture_folder)).getText().toString());
    }

    @Test
    public void menuRowsReturnTheMenuToOpen() {
        for (String menu : new String[]{"side_menu", "screen_menu"}) {
            SettingsActivity activity = start();
            // Each row id matches the menu string expected in the "menu" extra.
            activity.findViewById(menu.equals("side_menu") ? R.id.side_menu : R.id.screen_menu).performClick();
            assertTrue(activity.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
            assertEquals(menu, shadowOf(activity).getResultIntent().getStringExtra("menu"));
        }
    }
}
