/*
 * Stand-in for the Play services Maps class of this name, written from the app's calls. Play
 * services works only through the Play services app on a device, which the Robolectric device lacks.
 * It maps between the camera's Web Mercator view and the map view's pixels: at zoom z the world is
 * 256 * 2^z dp wide, centred on the camera target.
 */
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {

    private final CameraPosition camera;
    private final int widthPx;
    private final int heightPx;
    private final double worldPx;

    Projection(CameraPosition camera, int widthPx, int heightPx, float density) {
        this.camera = camera;
        this.widthPx = widthPx;
        this.heightPx = heightPx;
        this.worldPx = 256.0 * density * Math.pow(2.0, camera.zoom);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static double latitudeOf(double mercatorY) {
        return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * mercatorY))));
    }

    public VisibleRegion getVisibleRegion() {
        double halfLongitude = Math.min(179.999999, widthPx / 2.0 / worldPx * 360.0);
        double centreY = mercatorY(camera.target.latitude);
        double halfY = heightPx / 2.0 / worldPx;
        LatLng southwest = new LatLng(latitudeOf(Math.min(1.0, centreY + halfY)), camera.target.longitude - halfLongitude);
        LatLng northeast = new LatLng(latitudeOf(Math.max(0.0, centreY - halfY)), camera.target.longitude + halfLongitude);
        return new VisibleRegion(new LatLngBounds(southwest, northeast));
    }

    public Point toScreenLocation(LatLng location) {
        double dLongitude = location.longitude - camera.target.longitude;
        if (dLongitude > 180.0) {
            dLongitude -= 360.0;
        } else if (dLongitude < -180.0) {
            dLongitude += 360.0;
        }
        double x = widthPx / 2.0 + dLongitude / 360.0 * worldPx;
        double y = heightPx / 2.0 + (mercatorY(location.latitude) - mercatorY(camera.target.latitude)) * worldPx;
        return new Point((int) Math.round(x), (int) Math.round(y));
    }
}
