package hu.dalnelio.development.camerademo.util;

import android.content.Context;
import android.location.Location;
import android.media.ExifInterface;

import java.io.File;
import java.io.IOException;

public class ExifHelper
{
    /**
     * Returns "" when the file can't be read, either tag is missing or a value isn't a number.
     * Otherwise returns the geocoded address, which may also be "".
     */
    public static String readLocationName(Context context, File src)
    {
        String result = "";

        try
        {
            ExifInterface exifInterface = new ExifInterface(src.getAbsolutePath());

            // Reads the same two tags writeGpsLocation writes, as decimal-degree strings such as
            // "47.4979".
            String lattitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
            String longitude = exifInterface.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);

            if (lattitude != null && longitude != null)
            {
                try
                {
                    Double lat = Double.parseDouble(lattitude);
                    Double lon = Double.parseDouble(longitude);

                    result = GeocoderHelper.getAddressFromLocation(context, lat, lon);
                }
                catch (NumberFormatException e)
                {
                    e.printStackTrace();
                }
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
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, String.valueOf(gpsLocation.getLatitude()));
                exifInterface.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, String.valueOf(gpsLocation.getLongitude()));
                // Without saveAttributes the setAttribute calls never reach the file.
                exifInterface.saveAttributes();

            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }
}
