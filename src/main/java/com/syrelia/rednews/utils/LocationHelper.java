/*
 * Wraps the system LocationManager and hands one position fix to a LocationCallback. The listener
 * stores the fix, forwards it, then unregisters itself. Provider and status events forward (0.0,
 * 0.0) instead of a position, so a receiver cannot tell them apart from a real fix at those
 * coordinates.
 */
package com.syrelia.rednews.utils;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

public class LocationHelper {
    private Context context;
    private final String logTag = "MyLocationMgr";
    private LocationManager locationManager;
    private double latitude = 0;
    private double longitude = 0;
    private boolean located = true;

    private int minDistance = 10;
    /**
     * Must be assigned before the listener receives any event, because every listener method calls
     * it without a null check.
     */
    public LocationCallback callback;
    Handler handler = new Handler();

    public LocationHelper(Context context) {
        this.context = context;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public static interface LocationCallback{
        public void onLocation(double latitude,double longitude);
    }


    /**
     * Each of the four methods calls the callback once per event; only onLocationChanged passes
     * real coordinates.
     */
    LocationListener locationListener = new LocationListener() {

        @Override
        public void onStatusChanged(String arg0, int status, Bundle arg2) {
            Log.d(logTag, "onStatusChanged:  arg0:" + arg0);
            callback.onLocation(0.0,0.0);
        }

        @Override
        public void onProviderEnabled(String arg0) {
            Log.d(logTag, "onProviderEnabled:  arg0:" + arg0);
            callback.onLocation(0.0,0.0);
        }

        @Override
        public void onProviderDisabled(String arg0) {
            Log.d(logTag, "onProviderDisabled:  arg0:" + arg0);
            callback.onLocation(0.0,0.0);
        }

        @Override
        public void onLocationChanged(Location location) {
            located = false;
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            String locateStr = "纬度为：" + location.getLatitude() + ",经度为："
                    + location.getLongitude();
            Log.d(logTag, "onLocationChanged:" + locateStr);
            callback.onLocation(latitude,longitude);
            // Removing the listener after the callback means one fix is delivered per
            // registration, and later movement is ignored until the listener is registered again.
            locationManager.removeUpdates(locationListener);
        }
    };

}
