/*
 * Loads images through Glide for the ImageLoader contract: into a view, into a drawable callback,
 * or as map marker icons. View and drawable loads are Glide requests bound to the given activity.
 * Marker icons return a default descriptor at once; when a URL is given, a new background thread
 * downloads the file and passes a descriptor built from it to the callback.
 */
package com.obvonor.obvonor.components.image.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.transition.Transition;
import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.garlero.utils.logging.Logger;

import java.io.File;
import java.util.concurrent.ExecutionException;

public class GlideImageLoader implements ImageLoader
{
    private static final String TAG = GlideImageLoader.class.getSimpleName();
    static
    {
        Logger.tagLevels.put( TAG, Logger.warnLevel );
    }

    @Override
    public void loadDrawable( Activity activity, String url, final DrawableCallback callback )
    {
        // Glide calls onResourceReady only on success, so a failed or cleared load never reaches
        // the callback.
        Glide.with( activity ).load( url ).into( new SimpleTarget<Drawable>()
        {
            @Override
            public void onResourceReady( Drawable drawable, Transition<? super Drawable> transition )
            {
                callback.onDrawableReady( drawable );
            }
        } );
    }

    @Override
    public void loadUrlInto( Activity activity,
                             String url,
                             int placeholderId,
                             int errorId,
                             ImageView imageView )
    {
        com.bumptech.glide.request.RequestOptions options = new com.bumptech.glide.request.RequestOptions();
        options.placeholder( R.drawable.default_avatar )
                .error( R.drawable.default_avatar );
        // The same default_avatar resource is given as both placeholder and error; placeholderId
        // and errorId are not applied here.
        Glide.with( activity ).load( url ).apply( options ).into( imageView );
    }

    @Override
    public void loadResourceInto( Activity activity,
                                  int resourceId,
                                  ImageView imageView )
    {
        // Integer.valueOf makes Glide load the id as an Android resource rather than as a URL
        // string.
        Glide.with( activity )
                .load( Integer.valueOf( resourceId ) )
                .into( imageView );
    }

    @Override
    public BitmapDescriptor loadMarkerIcon(final Context context,
                                           String url,
                                           int defaultImageResId,
                                           final MarkerCallback callback)
    {
        //Return the default icon at once; the downloaded one is handed to the callback
        final BitmapDescriptor marker = BitmapDescriptorFactory.fromResource( defaultImageResId );
        // A null or empty URL skips the download, so the caller sees only the default marker.
        if( !TextUtils.isEmpty( url ) )
        {
            // A separate thread is needed because fileFuture.get() blocks until the download
            // finishes; each call with a URL starts one new thread.
            new Thread()
            {
                @Override
                public void run()
                {
                    File file = null;
                    // downloadOnly fetches the source file into Glide's cache without decoding it,
                    // and submit starts the load and returns a future.
                    FutureTarget<File> fileFuture = Glide.with(context).downloadOnly()
                            .load( url ).submit();
                    try
                    {
                        file = fileFuture.get();
                    }
                    catch( InterruptedException ie )
                    {
                        // On either failure file stays null and the callback is not called.
                        Logger.error( TAG, "Interrupted waiting for background downloadOnly", ie );
                    }
                    catch( ExecutionException ee )
                    {
                        Logger.error( TAG, "Got ExecutionException waiting for background downloadOnly", ee );
                    }
                    if( file != null )
                    {
                        BitmapDescriptor bitmap =
                                BitmapDescriptorFactory.fromPath( file.getAbsolutePath() );

                        // The callback runs on this background thread, not the main thread, so it
                        // has to move any map or UI work to the main thread itself.
                        callback.onMarkerReady( bitmap );
                    }
                }
            }.start();
        }

        return marker;
    }
}
