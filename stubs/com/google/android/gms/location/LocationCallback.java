// Stand-in for the Google Play services location class LocationCallback, written for this project.
package com.google.android.gms.location;

public class LocationCallback {
    public void onLocationResult(LocationResult locationResult) {
    }
}
