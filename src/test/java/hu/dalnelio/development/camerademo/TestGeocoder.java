/*
 * Replaces Geocoder lookups for every instance with a fixed answer and keeps the last coordinates
 * asked in a static field.
 */
package hu.dalnelio.development.camerademo;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The geocoder as the tests play it: it names any place "Near lat, lon" and records what it was
 * asked. (Robolectric's own keeps its answers per Geocoder, and the app makes a new one per call.)
 */
@Implements(Geocoder.class)
public class TestGeocoder {

    /**
     * The last lat and lon asked; null until a lookup, and cleared by freshApp.
     */
    public static double[] asked;

    @Implementation
    protected List<Address> getFromLocation(double lat, double lon, int max) {
        asked = new double[]{lat, lon};
        Address address = new Address(Locale.US);
        address.setAddressLine(0, "Near " + lat);
        address.setAddressLine(1, String.valueOf(lon));
        // max is ignored; exactly one address comes back.
        return Collections.singletonList(address);
    }
}
