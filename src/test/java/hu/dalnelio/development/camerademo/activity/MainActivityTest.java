/*
 * Robolectric tests drive MainActivity with the TestCamera and TestGeocoder shadows and check what
 * the user would see: the opened camera id, the preview state, background colour, brightness,
 * toasts, dialogs, saved files and started activities. Each test stores CameraSettings values
 * through the fresh app, builds the activity with open() or start(), then clicks views or sends
 * keys, broadcasts and permission results. It advances time with TestSupport.settle before
 * asserting. Settings must be written before the activity is built, because the assertions expect
 * them to be applied at start. Saved files are counted in MediaFileHelper's storage directory
 * through files().
 */
package hu.dalnelio.development.camerademo.activity;

import android.Manifest;
import android.app.Application;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestCamera;
import hu.dalnelio.development.camerademo.TestGeocoder;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.color.ColorScale;
import hu.dalnelio.development.camerademo.color.VideoRecorder;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.MediaFileHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.TimeZone;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The camera screen: start, refused permissions, pictures by key, broadcast, flash and timer, switch, video. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestCamera.class, TestGeocoder.class})
public class MainActivityTest {

    // Set anew in setUp; every CameraSettings and permission call in a test goes through this
    // instance.
    private Application app;
    // Assigned by each open(); only the recording test uses it afterwards, to pause the screen it
    // started.
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    // Gives a screen with a preview surface; the volume-key test shows that without createSurface
    // a capture only toasts that the camera is not ready.
    private MainActivity start() {
        return TestSupport.createSurface(open());
    }

    private MainActivity open() {
        // setup() runs the activity through create, start and resume, and settle then lets posted
        // work finish before the activity is returned.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        return controller.get();
    }

    @Test
    public void startOpensFrontCameraWithStoredColourAndBrightness() {
        CameraSettings.getInstance(app).setColor(3);
        CameraSettings.getInstance(app).setBrightnessValue(0.6f);
        MainActivity activity = start();

        // Id 1 is the camera the test name treats as the front one, and its preview must already
        // be running after start.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(activity.getActiveCamera()).isPreviewing());
        View layout = activity.findViewById(R.id.layout);
        // Colour index 3, stored before start, is mapped through ColorScale and painted as the
        // layout background.
        assertEquals(ColorScale.getInstance(app).getColor(3), ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(0.6f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
    }

    @Test
    public void captureSavesUprightPictureAndShowsThumbnail() {
        // With flash off there is no screen flash delay (see screenFlashShowsBeforeFrontPicture),
        // so 3000 ms is enough for the picture to be written.
        CameraSettings.getInstance(app).setFlash(false);
        MainActivity activity = start();
        activity.findViewById(R.id.button_capture).performClick();
        TestSupport.settle(3000);

        File[] files = MediaFileHelper.getStorageDir(app).listFiles();
        // Exactly one file is expected, so a duplicate save or a missing one fails here.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().matches("IMG_\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        // A picture 480 wide and 640 high, taller than it is wide, is what this test calls
        // upright.
        assertEquals(480, saved.getWidth());
        assertEquals(640, saved.getHeight());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.picture_thumbnail).getVisibility());
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.picture_thumbnail)).getDrawable());
    }

    private File[] files() {
        File[] files = MediaFileHelper.getStorageDir(app).listFiles();
        // File.listFiles returns null when the directory does not exist yet, so the empty array
        // lets callers read length before any picture is saved.
        return files == null ? new File[0] : files;
    }

    private static String[] only(String permission) {
        // Builds the one-element permission array that both onRequestPermissionsResult and the
        // recorded request use.
        return new String[]{permission};
    }

    @Test
    public void refusedCameraOrStoragePermissionToastsAndFinishes() {
        // Only CAMERA is denied, so the request must hold CAMERA alone; permissions already
        // granted are not asked for.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        MainActivity activity = open();
        assertArrayEquals(only(Manifest.permission.CAMERA),
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        // The result is delivered by hand: the denial above only shapes what is requested, and
        // this call is what brings the toast and the finish.
        activity.onRequestPermissionsResult(MainActivity.REQUEST_CODE_PERMISSIONS_CAMERA,
                only(Manifest.permission.CAMERA), new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("camera permission needed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());

        // CAMERA stays denied from before, so the second activity asks for both permissions in
        // this order; granting camera and denying storage selects the storage message.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity = open();
        String[] both = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(both, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        activity.onRequestPermissionsResult(MainActivity.REQUEST_CODE_PERMISSIONS_CAMERA,
                both, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertEquals("storage permission needed", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void frameSetOffStartsWithBlackBackgroundAndNoBars() {
        // With the brightness setting off the frame is not lit, so the background is black and the
        // last child of the layout, the bar, is gone.
        CameraSettings.getInstance(app).setBrightness(false);
        MainActivity activity = start();
        ViewGroup layout = activity.findViewById(R.id.layout);
        assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(View.GONE, layout.getChildAt(layout.getChildCount() - 1).getVisibility());
    }

    @Test
    public void volumeKeysAndBroadcastTakePicturesOnceReady() {
        CameraSettings.getInstance(app).setFlash(false);
        MainActivity activity = open();
        // The screen comes from open() and has no surface yet, so the key must fail with a toast
        // and leave the folder empty.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("error taking picture - camera not ready", ShadowToast.getTextOfLatestToast());
        assertEquals(0, files().length);

        TestSupport.createSurface(activity);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        TestSupport.settle(2000);
        // Deleting the key's picture also asserts that it exists, and it makes the later count of
        // 1 prove that the broadcast took a new picture.
        assertTrue(files()[0].delete());
        app.sendBroadcast(new Intent("com.miband2.action.CAMERA"));
        TestSupport.settle(2000);
        assertEquals(1, files().length);
    }

    @Test
    public void screenFlashShowsBeforeFrontPicture() {
        // Flash keeps its default of on, so the front picture waits behind a full-brightness flash
        // screen.
        MainActivity activity = start();
        View flash = activity.findViewById(R.id.flash_screen);
        activity.findViewById(R.id.button_capture).performClick();
        // At 500 ms the flash view is showing at brightness 1 and nothing is saved; after 2000 ms
        // more the file exists and the flash view is gone again.
        TestSupport.settle(500);
        assertEquals(View.VISIBLE, flash.getVisibility());
        assertEquals(1f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0, files().length);

        TestSupport.settle(2000);
        assertEquals(1, files().length);
        assertEquals(View.GONE, flash.getVisibility());
    }

    @Test
    public void pictureCarriesLastLocationWhenLocationIsOnAndViewerNamesIt() throws IOException {
        CameraSettings.getInstance(app).setFlash(false);
        CameraSettings.getInstance(app).setLocation(true);
        MainActivity activity = start();
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(47.4979);
        fix.setLongitude(19.0402);
        // The simulated location reaches the activity's listener only after settle.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestSupport.settle();

        activity.findViewById(R.id.button_capture).performClick();
        TestSupport.settle(2000);
        float[] latLong = new float[2];
        // getLatLong returns false when the EXIF has no GPS tags, so a picture saved without a
        // location fails here.
        assertTrue(new ExifInterface(files()[0].getPath()).getLatLong(latLong));
        assertEquals(47.4979f, latLong[0], 0.0001f);
        assertEquals(19.0402f, latLong[1], 0.0001f);

        // The thumbnail click starts the viewer intent, which is replayed into a real
        // GalleryPictureActivity so its location text can be read.
        activity.findViewById(R.id.picture_thumbnail).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        GalleryPictureActivity picture = Robolectric.buildActivity(GalleryPictureActivity.class, viewer).setup().get();
        TestSupport.settle();
        String place = ((TextView) picture.findViewById(R.id.location)).getText().toString();
        // The digits after the two fixed decimals are left open, because the float values read
        // from EXIF may print with more digits.
        assertTrue(place, place.matches("Near 47\\.49\\d*, 19\\.04\\d*"));
    }

    @Test
    public void timerCountsDownThenTakesPicture() {
        CameraSettings.getInstance(app).setFlash(false);
        MainActivity activity = start();
        activity.findViewById(R.id.timer).performClick();
        TestSupport.settle();
        View dialog = activity.getFragmentManager().findFragmentByTag("timer").getView();
        ((Spinner) dialog.findViewById(R.id.spinner)).setSelection(0);
        TestSupport.settle();
        dialog.findViewById(R.id.start_button).performClick();
        TextView counter = activity.findViewById(R.id.timer_counter);
        assertEquals("5", counter.getText().toString());

        // After 3.5 s the counter must sit strictly between 0 and 5 with no picture yet; 3 s more,
        // 6.5 s in all, passes the five seconds and the picture exists.
        TestSupport.settle(3500);
        int left = Integer.parseInt(counter.getText().toString());
        assertTrue(left > 0 && left < 5);
        assertEquals(0, files().length);
        TestSupport.settle(3000);
        assertEquals(1, files().length);
    }

    @Test
    public void switchCameraChangesIconAndFrame() {
        MainActivity activity = start();
        ImageView button = activity.findViewById(R.id.camera);
        ViewGroup layout = activity.findViewById(R.id.layout);
        // Taken before the switch, so the same view can be checked visible again after switching
        // back.
        View bar = layout.getChildAt(layout.getChildCount() - 1);
        button.performClick();
        TestSupport.settle();
        // The first click moves to id 0 with the rear icon and an unlit black frame without the
        // bar; the second click restores id 1, the front icon and the bar.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.ic_camera_rear, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(Color.BLACK, ((ColorDrawable) layout.getBackground()).getColor());
        assertEquals(View.GONE, bar.getVisibility());

        button.performClick();
        TestSupport.settle();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertEquals(R.drawable.ic_camera_front, shadowOf(button.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, bar.getVisibility());
    }

    @Test
    public void videoRecordingOpensVideoScreenAndRefusedAudioShowsError() {
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        MainActivity activity = start();
        activity.findViewById(R.id.video).performClick();
        // The request code is read from the recorded request rather than a constant, so the test
        // follows whatever code the video button uses.
        int request = shadowOf(activity).getLastRequestedPermission().requestCode;
        activity.onRequestPermissionsResult(request, only(Manifest.permission.RECORD_AUDIO),
                new int[]{PackageManager.PERMISSION_DENIED});
        TestSupport.settle();
        DialogFragment error = (DialogFragment) activity.getFragmentManager().findFragmentByTag("error");
        assertEquals("audio recording permission is needed",
                ((TextView) error.getView().findViewById(R.id.error_message)).getText().toString());
        // The error dialog is dismissed before the granted run below.
        error.dismiss();

        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The order matters: video opens recording mode, record starts and stop ends it, and only
        // after stop is GalleryVideoActivity started.
        for (int button : new int[]{R.id.video, R.id.record, R.id.stop}) {
            activity.findViewById(button).performClick();
            TestSupport.settle();
        }
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryVideoActivity.class.getName(), started.getComponent().getClassName());
        File video = new File(started.getStringExtra("path"));
        // The "path" extra names a file directly in the same storage directory as the pictures.
        assertEquals(MediaFileHelper.getStorageDir(app), video.getParentFile());
        assertTrue(video.getName().matches("VID_\\d{8}_\\d{6}\\.mp4"));
    }

    @Test
    public void recordingTimeCountsFromZeroInAHalfHourZoneAndLeavingStopsTheRecorder() {
        TimeZone zone = TimeZone.getDefault();
        // A 5:30 offset would show as 30 in the minute field if elapsed time were formatted as
        // local clock time, so "00:0x" after 2.5 s shows the count starts at zero.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            MainActivity activity = start();
            activity.findViewById(R.id.video).performClick();
            TestSupport.settle();
            activity.findViewById(R.id.record).performClick();
            TestSupport.settle(2500);
            String time = ((TextView) activity.findViewById(R.id.video_timer)).getText().toString();
            assertTrue(time, time.matches("00:0\\d"));
        } finally {
            // The default zone is restored even when the assertion fails, so later tests keep the
            // original zone.
            TimeZone.setDefault(zone);
        }
        controller.pause();
        // Pausing after the zone is restored must leave VideoRecorder with no output file, meaning
        // the recording was stopped.
        assertNull(VideoRecorder.getInstance(null).getOutputFile());
    }
}
