/*
 * Contract for loading images into views, drawables and map marker icons, from a URL or a resource
 * id, given an Activity or Context. Results that are not ready at once reach the caller through
 * DrawableCallback or MarkerCallback.
 */
package com.obvonor.obvonor.api.contract;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptor;

public interface ImageLoader {

    interface DrawableCallback {
        void onDrawableReady(Drawable drawable);
    }

    interface MarkerCallback {
        void onMarkerReady(BitmapDescriptor icon);
    }

    void loadDrawable (Activity activity, String url, DrawableCallback callback);

    void loadUrlInto(Activity activity, String url, int placeholderId, int errorId, ImageView dest);
    void loadResourceInto(Activity activity, int srcId, ImageView dest);

    BitmapDescriptor loadMarkerIcon (Context context, String url, int defaultImageResId, MarkerCallback callback);
}
