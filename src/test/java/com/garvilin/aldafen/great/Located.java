/*
 * Makes the platform report a location by granting fine-location permission to the Robolectric
 * application, storing a GPS last-known fix with 30 m accuracy, and priming the geocoder from
 * LocationClient.geocoder with one Address for the given province, city and district. Only a
 * stored fix and a stored geocoder answer are set, so callers run it before building the screen
 * that reads them, as MainFragmentTest does.
 */
package com.garvilin.aldafen.great;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;

import com.baidu.location.LocationClient;

import java.util.Collections;
import java.util.Locale;

import org.robolectric.RuntimeEnvironment;

/** Gives the platform a GPS fix and the address its geocoder finds there, as a device would. */
public class Located {

    public static void at(double lat, double lng, String province, String city, String district) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(30);
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea(province);
        address.setLocality(city);
        address.setSubLocality(district);
        // The shadow geocoder hands back this one-element list from getFromLocation, so any
        // coordinates resolve to these three names.
        shadowOf(LocationClient.geocoder(app)).setFromLocation(Collections.singletonList(address));
    }
}
