package hu.dalnelio.development.camerademo.util;

import android.content.Context;
import android.location.Location;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifHelper
{
    /**
     * Returns "" when the file can't be read or holds no GPS position. Otherwise returns the
     * geocoded address, which may also be "".
     */
    public static String readLocationName(Context context, File src)
    {
        String result = "";

        try
        {
            ExifInterface exifInterface = new ExifInterface(src.getAbsolutePath());

            // The standard GPS position that writeGpsLocation (and other cameras) write.
            double[] latLong = exifInterface.getLatLong();

            if (latLong != null)
            {
                result = GeocoderHelper.getAddressFromLocation(context, latLong[0], latLong[1]);
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A null file or location does nothing. An IO failure is only logged.
     */
    public static void writeGpsLocation(File src, Location gpsLocation)
    {
        if (src != null && gpsLocation != null)
        {
            try
            {
                ExifInterface exifInterface = new ExifInterface(src.getAbsolutePath());
                exifInterface.setLatLong(gpsLocation.getLatitude(), gpsLocation.getLongitude());
                // Without saveAttributes the setLatLong call never reaches the file.
                exifInterface.saveAttributes();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
