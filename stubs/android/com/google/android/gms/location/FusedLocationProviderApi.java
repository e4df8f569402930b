/*
 * Stand-in for Play services' FusedLocationProviderApi, written from the app's calls. Play services
 * works only through the Play services app on a device, which the Robolectric device lacks; the
 * stand-in (LocationServices.FusedLocationApi) takes its locations from Android's LocationManager.
 */
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    Location getLastLocation(GoogleApiClient client);

    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);

    void removeLocationUpdates(GoogleApiClient client, LocationListener listener);
}
