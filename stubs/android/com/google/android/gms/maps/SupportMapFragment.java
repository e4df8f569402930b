/*
 * Stand-in for the Play services Maps class of this name, written from the app's calls. Play
 * services works only through the Play services app on a device, which the Robolectric device lacks.
 * A support Fragment whose view is a plain map surface (pins, the open info window's title and the
 * my-location dot over a blank ground, no tiles). getMapAsync calls onMapReady on the main looper
 * once the view exists, as the real fragment does; the same GoogleMap serves the fragment for its whole life.
 */
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pendingCallbacks = new ArrayList<>();
    private GoogleMap map;

    public SupportMapFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MapSurface surface = new MapSurface(inflater.getContext());
        if (map == null) {
            map = new GoogleMap(surface);
        } else {
            map.setView(surface);
        }
        surface.map = map;
        for (OnMapReadyCallback callback : pendingCallbacks) {
            postMapReady(callback);
        }
        pendingCallbacks.clear();
        return surface;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        if (map == null) {
            pendingCallbacks.add(callback);
        } else {
            postMapReady(callback);
        }
    }

    private void postMapReady(final OnMapReadyCallback callback) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }

    private static final class MapSurface extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private GoogleMap map;

        MapSurface(Context context) {
            super(context);
            density = context.getResources().getDisplayMetrics().density;
            setBackgroundColor(Color.rgb(0xE8, 0xE6, 0xDF));
            paint.setTextSize(14 * density);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            Projection projection = map.getProjection();
            Location myLocation = map.getMyLocation();
            if (map.isMyLocationEnabled() && myLocation != null) {
                Point point = projection.toScreenLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                paint.setColor(Color.rgb(0x1E, 0x6F, 0xE8));
                canvas.drawCircle(point.x, point.y, 7 * density, paint);
            }
            for (Marker marker : map.getMarkers()) {
                Point point = projection.toScreenLocation(marker.getPosition());
                paint.setColor(Color.rgb(0xD9, 0x3B, 0x30));
                canvas.drawCircle(point.x, point.y - 8 * density, 6 * density, paint);
                if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                    paint.setColor(Color.BLACK);
                    canvas.drawText(marker.getTitle(), point.x - paint.measureText(marker.getTitle()) / 2,
                            point.y - 20 * density, paint);
                }
            }
        }
    }
}
