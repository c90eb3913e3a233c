// Stand-in for the Google Play services location class LocationRequest, written for this project.
// Its settings are not used: every GPS fix is passed on.
package com.google.android.gms.location;

public class LocationRequest {
    public LocationRequest() {
    }
}
