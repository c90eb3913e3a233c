/*
 * Robolectric tests run MainActivity against the TestCamera shadow on a 1000dp-tall screen.
 * start() builds the activity, settles, and creates the preview surface through
 * TestSupport.createSurface, keeping the controller so tests can pause and resume it. Helpers read
 * the side menu list: rows() collects row titles, pick() clicks a row by title, and checked()
 * finds rows whose background is the active colour. The tests cover settings pages for the front
 * and back cameras, exposure and zoom, the screen settings panel and face rectangles. They also
 * cover navigation to other screens with request codes, and a banner that disappears once
 * remove_ads is owned.
 */
package hu.dalnelio.development.camerademo.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.billingclient.api.BillingClient;
import com.google.android.gms.ads.AdView;

import hu.dalnelio.development.camerademo.R;
import hu.dalnelio.development.camerademo.TestCamera;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.color.ColorScale;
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
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Side menu, screen settings panel, face frame, navigation buttons and banner of the camera screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TestCamera.class, qualifiers = "h1000dp")
public class MainActivityMenusTest {

    private Application app;
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    private MainActivity start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        return TestSupport.createSurface(controller.get());
    }

    private static void touch(View view) {
        // Only an ACTION_DOWN at (10, 10) is sent, with no up event; the screen reacts to the down
        // alone, then 200 ms is settled.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        TestSupport.settle(200);
    }

    private static ViewGroup menu(Activity activity) {
        return activity.findViewById(R.id.color_effects_recycler_view);
    }

    private static List<String> rows(Activity activity) {
        List<String> titles = new ArrayList<>();
        // Only rows the list currently holds as child views are read, so the tall screen matters:
        // a row off screen would be missing from the titles.
        for (int i = 0; i < menu(activity).getChildCount(); i++) {
            titles.add(((TextView) menu(activity).getChildAt(i).findViewById(R.id.text)).getText().toString());
        }
        return titles;
    }

    private static void pick(Activity activity, String title) {
        // An unknown title gives index -1, for which getChildAt returns null, so the click fails
        // with a null pointer.
        menu(activity).getChildAt(rows(activity).indexOf(title)).performClick();
        TestSupport.settle(200);
    }

    private static List<String> checked(Activity activity) {
        int active = ContextCompat.getColor(activity, R.color.dark_blue_transparent);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu(activity).getChildCount(); i++) {
            // A row counts as ticked when its background is a ColorDrawable in
            // dark_blue_transparent; any other drawable type makes the cast throw.
            if (((ColorDrawable) menu(activity).getChildAt(i).getBackground()).getColor() == active) {
                titles.add(rows(activity).get(i));
            }
        }
        return titles;
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.side_menu_title)).getText().toString();
    }

    @Test
    public void sideMenuPicksFrontFlashModeAndGoesBack() {
        MainActivity activity = start();
        // The activity starts on the front camera, whose root menu also has the Frame and Screen
        // flash rows.
        touch(activity.findViewById(R.id.color_effect_button));
        assertEquals(Arrays.asList("Frame", "Screen flash", "Flash Mode", "Focus Mode", "Picture Size",
                "Preview FPS Range", "Preview Size"), rows(activity));

        pick(activity, "Flash Mode");
        assertEquals("Flash Mode", title(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.side_menu_navigate_back).getVisibility());
        assertEquals(Arrays.asList("auto", "on", "off"), rows(activity));
        pick(activity, "off");
        // The choice is stored as the front camera's flash and applied to the open camera at once.
        assertEquals("off", CameraSettings.getInstance(app).getFrontCameraFlash());
        assertEquals("off", activity.getActiveCamera().getParameters().getFlashMode());
        assertEquals(Arrays.asList("off"), checked(activity));

        activity.findViewById(R.id.side_menu_title_layout).performClick();
        TestSupport.settle(200);
        assertEquals("Settings", title(activity));
        assertEquals(View.GONE, activity.findViewById(R.id.side_menu_navigate_back).getVisibility());
        // Back on the root menu, row 2 (Flash Mode) shows the picked value as its sub text.
        assertEquals("off", ((TextView) menu(activity).getChildAt(2).findViewById(R.id.sub_text)).getText().toString());
    }

    @Test
    public void frameAndScreenFlashPagesKeepOneCheckMark() {
        MainActivity activity = start();
        CameraSettings settings = CameraSettings.getInstance(app);
        touch(activity.findViewById(R.id.color_effect_button));
        pick(activity, "Frame");
        // Small is ticked on a fresh start.
        assertEquals(Arrays.asList("Small"), checked(activity));
        pick(activity, "Large");
        assertEquals(Arrays.asList("Large"), checked(activity));
        assertTrue(settings.isBrightness());
        // Large turns brightness on with frame size 3, and Off turns it off again.
        assertEquals(3, settings.getFrameSize());
        pick(activity, "Off");
        assertEquals(Arrays.asList("Off"), checked(activity));
        assertFalse(settings.isBrightness());

        activity.findViewById(R.id.side_menu_title_layout).performClick();
        TestSupport.settle(200);
        pick(activity, "Screen flash");
        pick(activity, "Off");
        assertEquals(Arrays.asList("Off"), checked(activity));
        assertFalse(settings.isFlash());
        pick(activity, "On");
        assertEquals(Arrays.asList("On"), checked(activity));
        assertTrue(settings.isFlash());
    }

    @Test
    public void backCameraMenuListsReportedParametersAndStoresForBackOnly() {
        MainActivity activity = start();
        // The camera button switches to the back camera, whose root menu has no Frame or Screen
        // flash rows.
        activity.findViewById(R.id.camera).performClick();
        TestSupport.settle();
        Camera.Parameters parameters = activity.getActiveCamera().getParameters();
        // Removing the picture size list drops that row, and adding white balance values adds one,
        // so the menu follows what the camera reports.
        parameters.remove("picture-size-values");
        parameters.set("whitebalance-values", "auto,daylight");
        parameters.set("whitebalance", "auto");
        activity.getActiveCamera().setParameters(parameters);
        touch(activity.findViewById(R.id.color_effect_button));
        assertEquals(Arrays.asList("Flash Mode", "Focus Mode", "Preview FPS Range", "Preview Size", "White Balance"),
                rows(activity));

        pick(activity, "White Balance");
        pick(activity, "daylight");
        assertEquals("daylight", CameraSettings.getInstance(app).getBackCameraWhiteBalance());
        // The pick is stored for the back camera only; the front camera's value stays null.
        assertNull(CameraSettings.getInstance(app).getFrontCameraWhiteBalance());
        assertEquals("daylight", activity.getActiveCamera().getParameters().getWhiteBalance());
    }

    @Test
    public void reopenedPageTicksTheValueLastPickedAndTheFirstCanBePickedAgain() {
        MainActivity activity = start();
        Camera.Parameters parameters = activity.getActiveCamera().getParameters();
        parameters.set("whitebalance-values", "auto,daylight");
        parameters.set("whitebalance", "auto");
        parameters.set("picture-size-values", "640x480,320x240");
        parameters.set("picture-size", "640x480");
        parameters.set("preview-fps-range-values", "(15000,30000),(7500,30000)");
        parameters.set("preview-fps-range", "15000,30000");
        activity.getActiveCamera().setParameters(parameters);
        touch(activity.findViewById(R.id.color_effect_button));
        // Each row holds: the page, the value picked first, the value picked after reopening, the
        // camera key, and the expected raw value. FPS ranges are shown in fps, so 15000,30000
        // reads 15-30 fps and 7500 reads 7.5.
        String[][] picks = {{"White Balance", "daylight", "auto", "whitebalance", "auto"},
                {"Picture Size", "320x240", "640x480", "picture-size", "640x480"},
                {"Preview FPS Range", "7.5-30 fps", "15-30 fps", "preview-fps-range", "15000,30000"}};
        for (String[] pick : picks) {
            pick(activity, pick[0]);
            pick(activity, pick[1]);
            activity.findViewById(R.id.side_menu_title_layout).performClick();
            TestSupport.settle(200);
            pick(activity, pick[0]);
            // The reopened page ticks only the earlier pick, not the camera's starting value.
            assertEquals(Arrays.asList(pick[1]), checked(activity));
            pick(activity, pick[2]);
            // Picking the first value again must still be applied, as the raw camera value shows.
            assertEquals(pick[4], activity.getActiveCamera().getParameters().get(pick[3]));
            activity.findViewById(R.id.side_menu_title_layout).performClick();
            TestSupport.settle(200);
        }
    }

    @Test
    public void exposureIsStoredForTheActiveCameraKeptByZoomAndRestoredOnRestart() {
        MainActivity activity = start();
        activity.findViewById(R.id.camera).performClick();
        TestSupport.settle();
        Camera.Parameters parameters = activity.getActiveCamera().getParameters();
        // Zoom is switched on with a maximum of 4, so the zoom seek bar can be used.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "4");
        activity.getActiveCamera().setParameters(parameters);
        touch(activity.findViewById(R.id.camera_preview));
        SeekBar exposure = activity.findViewById(R.id.exposure_seekbar);
        exposure.setProgress(8);
        // setProgress does not end a drag, so the stop-tracking callback is called by hand; with
        // TestCamera's parameters, progress 8 maps to compensation 2.
        shadowOf(exposure).getOnSeekBarChangeListener().onStopTrackingTouch(exposure);
        TestSupport.settle();
        assertEquals(2, activity.getActiveCamera().getParameters().getExposureCompensation());
        ((SeekBar) activity.findViewById(R.id.zoom_seekbar)).setProgress(3);
        // Zoom progress 3 is applied as zoom 3 right away, and the exposure already applied must
        // survive it.
        assertEquals(3, activity.getActiveCamera().getParameters().getZoom());
        assertEquals(2, activity.getActiveCamera().getParameters().getExposureCompensation());

        // A new activity starts on the front camera, whose exposure was never set; switching to
        // the back camera and creating the surface again restores the stored 2.
        activity = start();
        assertEquals(0, activity.getActiveCamera().getParameters().getExposureCompensation());
        activity.findViewById(R.id.camera).performClick();
        TestSupport.settle();
        TestSupport.createSurface(activity);
        assertEquals(2, activity.getActiveCamera().getParameters().getExposureCompensation());
    }

    @Test
    public void previewTapShowsPanelThatSetsBrightnessAndColour() {
        MainActivity activity = start();
        View panel = activity.findViewById(R.id.screen_settings_layout);
        touch(activity.findViewById(R.id.camera_preview));
        assertEquals(View.VISIBLE, panel.getVisibility());

        ((SeekBar) activity.findViewById(R.id.brightness_seekbar)).setProgress(3);
        assertEquals(0.3f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(0.3f, CameraSettings.getInstance(app).getBrightnessValue(), 0.001f);
        ((ViewGroup) activity.findViewById(R.id.color_recycler_view)).getChildAt(3).performClick();
        int colour = ColorScale.getInstance(app).getColor(3);
        assertEquals(colour, ((ColorDrawable) activity.findViewById(R.id.layout).getBackground()).getColor());
        assertEquals(colour, ((ColorDrawable) activity.findViewById(R.id.flash_screen).getBackground()).getColor());
        assertEquals(3, CameraSettings.getInstance(app).getColor());

        // After 3000 ms untouched, the panel hides by itself.
        TestSupport.settle(3000);
        assertEquals(View.GONE, panel.getVisibility());
        touch(activity.findViewById(R.id.camera_preview));
        // With the panel open, back closes the panel instead of leaving the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void detectedFaceGetsRectangleInPreview() {
        TestCamera.maxFaces = 1;
        MainActivity activity = start();
        ViewGroup container = activity.findViewById(R.id.camera_preview);
        Camera.Face face = new Camera.Face();
        // Face coordinates span -1000 to 1000 on each axis, so this face covers 200/2000 = 1/10
        // across and 1000/2000 = 1/2 down in camera space.
        face.rect = new Rect(-100, -500, 100, 500);
        TestCamera.faceListener.onFaceDetection(new Camera.Face[]{face}, activity.getActiveCamera());
        assertEquals(2, container.getChildCount());
        View box = container.getChildAt(1);
        // The preview is turned: the face's top/bottom span runs across the screen.
        assertEquals(container.getWidth() / 2, box.getLayoutParams().width);
        assertEquals(container.getHeight() / 10, box.getLayoutParams().height);
        // Position follows the same swap: top -500 gives (-500+1000)/2000 = 1/4 of the width for
        // x, and left -100 gives 900/2000 = 9/20 of the height for y.
        assertEquals(container.getWidth() / 4, box.getX(), 1);
        assertEquals(container.getHeight() * 9 / 20, box.getY(), 1);

        // A larger face after the box was laid out resizes the box on screen.
        shadowOf(Looper.getMainLooper()).idle();
        // Idling first lays out the box. The new face, 1600/2000 = 4/5 by 400/2000 = 1/5 after the
        // swap, must then show in the laid-out width and height, not only in the layout params.
        face.rect = new Rect(-200, -800, 200, 800);
        TestCamera.faceListener.onFaceDetection(new Camera.Face[]{face}, activity.getActiveCamera());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(container.getWidth() * 4 / 5, box.getWidth(), 1);
        assertEquals(container.getHeight() / 5, box.getHeight(), 1);

        // An empty face array removes the box, leaving only the preview's own child.
        TestCamera.faceListener.onFaceDetection(new Camera.Face[0], activity.getActiveCamera());
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void galleryAndThumbnailOpenTheirScreens() {
        // Screen flash is off for this start; the capture below is then given 3000 ms to finish
        // and update the thumbnail.
        CameraSettings.getInstance(app).setFlash(false);
        MainActivity activity = start();
        activity.findViewById(R.id.gallery).performClick();
        assertEquals(GalleryActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.button_capture).performClick();
        TestSupport.settle(3000);
        activity.findViewById(R.id.picture_thumbnail).performClick();
        Intent viewer = shadowOf(activity).getNextStartedActivity();
        assertEquals(GalleryPictureActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer gets the bare name of the captured file, the first entry in the storage
        // directory.
        assertEquals(MediaFileHelper.getStorageDir(app).listFiles()[0].getName(), viewer.getStringExtra("path"));
    }

    /**
     * Clicks a button, then checks that it started the expected screen for a result with the given
     * request code.
     */
    private ShadowActivity.IntentForResult press(MainActivity activity, int button, Class<?> screen, int code) {
        activity.findViewById(button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        assertEquals(code, started.requestCode);
        return started;
    }

    @Test
    public void settingsAndInfoResultsOpenMenusAndRemoveBanner() {
        MainActivity activity = start();
        for (String menu : new String[]{"side_menu", "screen_menu"}) {
            // Settings is started with request code 4; the "menu" extra in its result says which
            // menu to open on return.
            ShadowActivity.IntentForResult settings = press(activity, R.id.settings, SettingsActivity.class, 4);
            // The result is delivered between pause and resume, as when coming back from another
            // screen.
            controller.pause();
            shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, new Intent().putExtra("menu", menu));
            controller.resume();
            TestSupport.settle();
        }
        // Both menus end up open: the side menu with its seven root rows, and the screen settings
        // panel.
        assertEquals(7, rows(activity).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.screen_settings_layout).getVisibility());

        ShadowActivity.IntentForResult info = press(activity, R.id.info, InfoActivity.class, 3);
        // Info returns RESULT_OK with no data, and that alone removes the banner.
        shadowOf(activity).receiveResult(info.intent, Activity.RESULT_OK, null);
        assertEquals(View.GONE, activity.findViewById(R.id.banner_container).getVisibility());
    }

    @Test
    public void bannerShowsUntilRemoveAdsIsOwned() {
        RelativeLayout banner = start().findViewById(R.id.banner_container);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // Without a purchase, the banner holds an AdView as its first child.
        assertTrue(banner.getChildAt(0) instanceof AdView);

        BillingClient.recordPurchase("remove_ads");
        MainActivity activity = start();
        banner = activity.findViewById(R.id.banner_container);
        assertEquals(View.GONE, banner.getVisibility());
        // Once remove_ads is owned, a new activity hides the banner, adds no ad view, and passes
        // remove_ads on to the gallery.
        assertEquals(0, banner.getChildCount());
        activity.findViewById(R.id.gallery).performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getBooleanExtra("remove_ads", false));
    }
}
