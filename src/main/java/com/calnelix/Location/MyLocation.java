/*
 * Started service that, once fine-location permission is granted, registers with the GPS provider
 * and handles each fix in onLocationChanged. Each fix is stored in location, shown as coordinates,
 * and then reverse-geocoded into a multi-line address that replaces the coordinate text.
 * onStartCommand returns START_STICKY so the system may restart the service, and onDestroy
 * unregisters the listener.
 */
package com.calnelix.Location;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import java.util.Locale;

/**
 * Service that listens for GPS fixes and writes the coordinates, then the address, into
 * locationText when one is set.
 */
public class MyLocation extends Service implements LocationListener {
    TextView locationText;
    Button getLocationBtn;

    LocationManager locationManager;
    Location location;

    private static final int REQUEST_LOCATION = 1;
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.INTERNET
    };
    Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only through startService.
        return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        // Before API 23 there are no runtime permissions, so registration goes straight ahead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkPermission()) {
                getLocation();
            } else {
                requestLocationPermission();
            }
        } else {
            getLocation();
        }
        return Service.START_STICKY;

    }

    private void requestLocationPermission() {
    }

    /**
     * Returns true only when ACCESS_FINE_LOCATION is granted; every other case, including the
     * pre-API-23 branch, returns false.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    public void getAddress(double lat, double lng) {
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        try {
            Address address = geocoder.getFromLocation(lat, lng, 1).get(0);
            String addressText = address.getAddressLine(0);
            addressText = addressText + "\n" + address.getCountryName();
            addressText = addressText + "\n" + address.getCountryCode();
            addressText = addressText + "\n" + address.getAdminArea();
            addressText = addressText + "\n" + address.getPostalCode();
            addressText = addressText + "\n" + address.getSubAdminArea();
            addressText = addressText + "\n" + address.getLocality();
            addressText = addressText + "\n" + address.getSubThoroughfare();
            if (locationText != null) {
                locationText.setText(addressText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Asks for GPS fixes at most about every 5000 ms and only after a move of at least 5 metres.
     * If the permission is missing, the SecurityException is caught and no listener is registered.
     */
    void getLocation() {

        try {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 5000, 5, this);
        } catch (SecurityException e) {
            e.printStackTrace();
        }

    }

    /**
     * The coordinate text is written first and stays on screen if the address lookup fails; when
     * geocoding succeeds the address overwrites it.
     */
    @Override
    public void onLocationChanged(Location location) {
        this.location = location;
        if (locationText != null) {
            locationText.setText("Current Location: " + location.getLatitude() + ", " + location.getLongitude());
        }
        getAddress(location.getLatitude(), location.getLongitude());

    }

    @Override
    public void onDestroy() {
        // locationManager stays null when getLocation never ran, for example when the permission
        // check failed, so the guard avoids calling removeUpdates on null.
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        super.onDestroy();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String provider) {

    }

    @Override
    public void onProviderDisabled(String provider) {
        // The only provider callback that acts: a short toast when the GPS provider is turned off.
        Toast.makeText(this, "Please Enable GPS and Internet", Toast.LENGTH_SHORT).show();

    }


}
