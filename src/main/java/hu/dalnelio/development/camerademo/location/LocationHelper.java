/*
 * Keeps the most recent device location from the fused location provider behind one lazily created
 * instance. Callers check hasPermission, call requestPermission from an activity if needed, and
 * forward the activity's permission result to onRequestPermissionsResult, which starts updates
 * once fine location is granted. startLocationUpdates registers the callback, which overwrites
 * lastLocation on each result, and stopLocationUpdates unregisters it.
 */
package hu.dalnelio.development.camerademo.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

public class LocationHelper {

  private LocationRequest locationRequest;

  private Location lastLocation;

  private FusedLocationProviderClient client;

  private static LocationHelper instance;

  private LocationHelper() {
    locationRequest = new LocationRequest();
  }

  /**
   * The same callback object is passed when registering and when removing, which is what lets
   * stopLocationUpdates detach it.
   */
  private LocationCallback locationCallback = new LocationCallback() {
    @Override
    public void onLocationResult(LocationResult locationResult) {
      lastLocation = locationResult.getLastLocation();
    }
  };

  public static synchronized LocationHelper getInstance() {
    if (instance == null) {
      instance = new LocationHelper();
    }
    return instance;
  }

  public boolean hasPermission(Context context) {
    int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
    return permissionCheck == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * Returns null until the first location result arrives.
   */
  public Location getLastLocation() {
    return lastLocation;
  }

  public void onRequestPermissionsResult(Context context, int requestCode, String[] permissions, int[] grantResults) {
    switch (requestCode) {
      // Matches the request code that requestPermission sends, so results for other requests are
      // ignored.
      case 4: {
        for (int i = 0; i < permissions.length; i++) {
          // The length check keeps a shorter grantResults array from causing an out-of-range
          // index.
          if (permissions[i].equals(Manifest.permission.ACCESS_FINE_LOCATION) && grantResults.length > i) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
              startLocationUpdates(context);
              return;
            }
          }
        }
        break;
      }
    }
  }

  public void requestPermission(Activity context) {
    ActivityCompat.requestPermissions(
        context,
        new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
        4
    );
  }

  public void startLocationUpdates(Context context) {
    if (hasPermission(context)) {
      // The client is created on first use and reused afterwards; without permission nothing is
      // registered.
      if (client == null) {
        client = LocationServices.getFusedLocationProviderClient(context);
      }
      client.requestLocationUpdates(locationRequest, locationCallback, null);
    }
  }

  public void stopLocationUpdates() {
    if (client != null) {
      client.removeLocationUpdates(locationCallback);
    }
  }
}
