// Stand-in for the Baidu location SDK's LocationClient (not served; the real one locates the
// device): it turns the platform's own location, LocationManager's last known fix and, when the
// option asks for an address, android.location.Geocoder's province, city and district, into a
// BDLocation for its listeners on the main thread, once after start() or every scanSpan ms. The app
// shares one platform Geocoder (geocoder(context)), so that a run can give it its addresses.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private static Geocoder geocoder;
    private static Context geocoderContext;
    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable locate = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            } else {
                started = false;
            }
        }
    };

    public static synchronized Geocoder geocoder(Context context) {
        if (geocoder == null || geocoderContext != context.getApplicationContext()) {
            geocoderContext = context.getApplicationContext();
            geocoder = new Geocoder(geocoderContext, Locale.CHINA);
        }
        return geocoder;
    }

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(locate);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(locate);
    }

    private BDLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = null;
        String[] providers = option.openGps
                ? new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}
                : new String[] {LocationManager.NETWORK_PROVIDER};
        try {
            for (int i = 0; i < providers.length && fix == null; i++) {
                fix = manager.getLastKnownLocation(providers[i]);
            }
        } catch (SecurityException e) {
            fix = null;
        }
        if (fix == null) {
            return new BDLocation();
        }
        // The option's coorType is never read, so latitude and longitude are the platform's WGS84
        // values as they stand, unlike the Baidu SDK, which returns them in the coordinate system
        // the option names, such as bd09ll or gcj02.
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), fix.getAccuracy());
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                List<Address> found = geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    location.setAddress(a.getAdminArea(), a.getLocality(), a.getSubLocality());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return location;
    }
}
