/*
 * Stand-in for Play services' LocationServices, written from the app's calls. Play services works
 * only through the Play services app on a device, which the Robolectric device lacks. FusedLocationApi
 * here reads Android's LocationManager (gps and network providers), so a test sets a location with
 * Robolectric's ShadowLocationManager (setLastKnownLocation, simulateLocation).
 */
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Locations come from Android's LocationManager, not a fused provider: getLastLocation takes the
 * newest-timed of the gps and network last fixes, and updates come from both providers.
 */
public final class LocationServices {

    private static final String[] PROVIDERS = {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER};

    public static final Api API = new Api("LocationServices.API");

    public static final FusedLocationProviderApi FusedLocationApi = new LocationManagerFusedApi();

    private LocationServices() {
    }

    private static final class LocationManagerFusedApi implements FusedLocationProviderApi {

        private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();

        private static LocationManager locationManager(GoogleApiClient client) {
            if (client == null || !client.isConnected()) {
                throw new IllegalStateException("GoogleApiClient is not connected yet.");
            }
            return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        }

        /** The newest of the providers' last known locations, or null. */
        @Override
        public Location getLastLocation(GoogleApiClient client) {
            LocationManager manager = locationManager(client);
            Location best = null;
            for (String provider : PROVIDERS) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
            return best;
        }

        @Override
        public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                final LocationListener listener) {
            LocationManager manager = locationManager(client);
            removeLocationUpdates(client, listener);
            android.location.LocationListener forwarder = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    listener.onLocationChanged(location);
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
            };
            forwarders.put(listener, forwarder);
            for (String provider : PROVIDERS) {
                // The request's priority and interval are ignored, and its fastest interval
                // becomes the minimum time; updates always arrive on the main looper, whereas Play
                // services aims at the interval and uses the caller's looper.
                manager.requestLocationUpdates(provider, request.getFastestInterval(), 0f, forwarder,
                        Looper.getMainLooper());
            }
        }

        @Override
        public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
            LocationManager manager = locationManager(client);
            android.location.LocationListener forwarder = forwarders.remove(listener);
            if (forwarder != null) {
                manager.removeUpdates(forwarder);
            }
        }
    }
}
