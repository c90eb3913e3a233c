/*
 * Reverse-geocodes a latitude and longitude through the platform Geocoder in the default locale.
 * It joins the first match's address lines into one comma-separated string, and returns "" when
 * nothing is found or the lookup throws.
 */
package hu.dalnelio.development.camerademo.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GeocoderHelper
{
    public static String getAddressFromLocation(Context context, double lat, double lon)
    {
        String result = "";

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());

        try
        {
            // getFromLocation runs synchronously and throws IOException when the service is
            // unavailable. It asks for at most one result.
            List<Address> addressList = geocoder.getFromLocation(lat, lon, 1);
            if (addressList != null && !addressList.isEmpty())
            {
                Address address = addressList.get(0);

                // Fetch the address lines using getAddressLine and join them.
                for (int i = 0; i <= address.getMaxAddressLineIndex(); i++)
                {
                    if (i > 0)
                    {
                        result += ", ";
                    }

                    result += address.getAddressLine(i);
                }
            }
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return result;
    }
}
