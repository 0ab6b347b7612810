/*
 * A process-wide singleton that looks up the last known position of an enabled provider when
 * asked. It reverse-geocodes that position with a Chinese-locale Geocoder and reports the locality
 * and admin area, or a rejection, to its one LocationInterface. Setting an interface replaces the
 * previous one. The answer goes to whichever interface is set when the posted task runs.
 */
package com.example.dym.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import com.example.dym.MyApplication;
import com.example.dym.inter.LocationInterface;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the device's city and province from its last known position.
 */
public class LocationUtil {

    private static LocationUtil instance;

    private LocationInterface locationInterface;

    public static synchronized LocationUtil getInstance() {
        if (instance == null) {
            instance = new LocationUtil();
        }
        return instance;
    }

    public void setLocationInterface(LocationInterface locationInterface) {
        this.locationInterface = locationInterface;
    }

    /**
     * Answers on the main thread after this call has returned, so an interface set just after it
     * still gets the answer.
     */
    public void startLocation() {
        // Posting defers the whole lookup, geocoding included, to a later turn of the main looper.
        // locationInterface must be non-null by then.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Address address = findAddress(MyApplication.getContext());
                if (address == null) {
                    locationInterface.getReject();
                } else {
                    locationInterface.getCity(address.getLocality(), address.getAdminArea());
                }
            }
        });
    }

    private Address findAddress(Context context) {
        // Without coarse location permission, the lookup ends here and the caller gets getReject.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Providers are tried in the order getProviders(true) returns them, and those without a
        // last known position are skipped. The first one that has a position decides the answer,
        // because that branch always returns, even when geocoding finds no address.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location == null) {
                continue;
            }
            try {
                List<Address> addresses = new Geocoder(context, Locale.CHINA)
                        .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }
}
