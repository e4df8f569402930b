/*
 * Stand-in for the Play services Maps class of this name, written from the app's calls. Play
 * services works only through the Play services app on a device, which the Robolectric device lacks.
 */
package com.google.android.gms.maps;

import android.location.Location;

public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }

    void activate(OnLocationChangedListener listener);

    void deactivate();
}
