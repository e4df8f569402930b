/*
 * Stand-in for Play services' fused LocationListener, written from the app's calls. Play services
 * works only through the Play services app on a device, which the Robolectric device lacks.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
