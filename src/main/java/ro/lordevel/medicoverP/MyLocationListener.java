/*
 * Implements LocationListener: onLocationChanged builds a text with the latitude and longitude of
 * each update, and the provider-disabled, provider-enabled and status callbacks each write the
 * same debug log line.
 */
package ro.lordevel.medicoverP;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.util.Log;

public class MyLocationListener implements LocationListener
{

    @Override
    public void onLocationChanged(Location loc)
    {

        loc.getLatitude();
        loc.getLongitude();
        String s="My current location is: "+"Latitud = "+loc.getLatitude()+"Longitud = "+loc.getLongitude();

    }

    @Override
    public void onProviderDisabled(String provider)
    {
        Log.d("TEST", "T");

    }

    @Override
    public void onProviderEnabled(String provider)
    {
        Log.d("TEST", "T");

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras)
    {
        Log.d("TEST", "T");

    }


}
