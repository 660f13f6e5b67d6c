/*
 * Registers itself with every provider enabled at construction, so new fixes land in location
 * through onLocationChanged. Each latitude or longitude read also polls the enabled providers'
 * last known fixes and keeps whichever is newest by time. The answer is therefore the most recent
 * fix heard of either way. canGetLocation only asks whether GPS or network is switched on, not
 * whether a fix exists.
 */
package bms.salesemployeemiscos.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;

/**
 * The phone's location for the forms: whether a location provider is on, and the latest fix of the
 * enabled providers (updates are asked for at construction).
 */
public class GPSTracker implements LocationListener {

    /**
     * 60 000 ms, passed with 10 m to each provider as the minimum time and distance between
     * updates.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context mContext;
    private final LocationManager locationManager;
    private Location location;

    public GPSTracker(Context context) {
        mContext = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Only providers enabled right now are registered; since onProviderEnabled does nothing,
        // one turned on later is never listened to. Needs the location permission, or
        // requestLocationUpdates throws SecurityException.
        for (String provider : locationManager.getProviders(true)) {
            locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
        }
    }

    public boolean canGetLocation() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    private Location getLocation() {
        for (String provider : locationManager.getProviders(true)) {
            Location lastKnown = locationManager.getLastKnownLocation(provider);
            // Replaced only by a strictly newer fix: with a stored time of 1000, a GPS fix at 900
            // and a network fix at 1100, the network fix is kept.
            if (lastKnown != null && (location == null || lastKnown.getTime() > location.getTime())) {
                location = lastKnown;
            }
        }
        return location;
    }

    public double getLatitude() {
        // Each call polls the providers again; with no fix at all the result is 0.
        Location latest = getLocation();
        return latest == null ? 0 : latest.getLatitude();
    }

    public double getLongitude() {
        Location latest = getLocation();
        return latest == null ? 0 : latest.getLongitude();
    }

    // Asks to turn location on: Settings opens the phone's location settings, Cancel closes the prompt.
    public void showSettingsAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);
        alertDialog.setTitle("GPS settings");
        alertDialog.setMessage("GPS is not enabled. Do you want to go to settings menu?");
        alertDialog.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                mContext.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            }
        });
        alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        alertDialog.show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored without a time check; the next read still compares it against the last known
        // fixes.
        this.location = location;
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
