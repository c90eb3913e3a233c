/*
 * Robolectric tests follow a location from LocationManager into LocationHelper while MainActivity
 * runs. From there it goes through ExifHelper into a picture's GPS tags and comes back out as a
 * geocoded name. TestGeocoder records the coordinates it is asked for, so the tests can check that
 * the name is built from the EXIF values. Order matters: the location setting is stored before the
 * activity starts, and a location sent after pause must not replace the kept one.
 */
package hu.dalnelio.development.camerademo.location;

import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import hu.dalnelio.development.camerademo.TestCamera;
import hu.dalnelio.development.camerademo.TestGeocoder;
import hu.dalnelio.development.camerademo.TestSupport;
import hu.dalnelio.development.camerademo.activity.MainActivity;
import hu.dalnelio.development.camerademo.settings.CameraSettings;
import hu.dalnelio.development.camerademo.util.ExifHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The last GPS fix kept while the camera screen runs, its EXIF tags and its geocoded name. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TestCamera.class, TestGeocoder.class})
public class LocationHelperTest {

    private Application app;

    @Before
    public void setUp() {
        app = TestSupport.freshApp();
    }

    private void fix(double lat, double lon) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        // The time is set to now before delivery, and settle(200) then gives the listener time to
        // receive the location.
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        TestSupport.settle(200);
    }

    @Test
    public void fixKeptWhileResumedAndNamedFromExif() throws Exception {
        CameraSettings.getInstance(app).setLocation(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.settle();
        fix(-33.86, 151.21);
        // After pause the (10, 20) location must not replace the one received while resumed, so
        // the kept location is still -33.86, 151.21.
        controller.pause();
        fix(10, 20);

        Location last = LocationHelper.getInstance().getLastLocation();
        assertEquals(-33.86, last.getLatitude(), 1e-6);
        assertEquals(151.21, last.getLongitude(), 1e-6);
        File picture = TestSupport.picture("IMG_20000101_000000.jpg", 40, 30);
        ExifHelper.writeGpsLocation(picture, last);
        String name = ExifHelper.readLocationName(app, picture);
        // The geocoder must have been asked for exactly the coordinates read back from EXIF,
        // within 1e-6.
        assertArrayEquals(new double[]{-33.86, 151.21}, TestGeocoder.asked, 1e-6);
        // The name is "Near " followed by the asked latitude and longitude, for example "Near
        // -33.86, 151.21" when those doubles print that way.
        assertEquals("Near " + TestGeocoder.asked[0] + ", " + TestGeocoder.asked[1], name);
    }

    @Test
    public void untaggedOrMissingFileHasNoName() throws Exception {
        File picture = TestSupport.picture("IMG_20000101_000000.jpg", 40, 30);
        // Both a picture without GPS tags and a file that does not exist give an empty name.
        assertEquals("", ExifHelper.readLocationName(app, picture));
        assertEquals("", ExifHelper.readLocationName(app, new File(picture.getParent(), "IMG_none.jpg")));
        // asked is still null, which shows that neither call reached the geocoder.
        assertNull(TestGeocoder.asked);
    }
}
