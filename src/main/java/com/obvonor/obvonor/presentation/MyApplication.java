package com.obvonor.obvonor.presentation;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.obvonor.obvonor.R;
import com.obvonor.obvonor.api.ApiEndpoints;
import com.obvonor.obvonor.api.UserSessionManager;
import com.obvonor.obvonor.api.contract.ImageLoader;
import com.obvonor.obvonor.api.contract.Refreshable;
import com.obvonor.obvonor.components.analytics.AnalyticsComposite;
import com.obvonor.obvonor.components.analytics.MixpanelTracker;
import com.obvonor.obvonor.components.data.repository.remote.RemoteAccountRepository;
import com.obvonor.obvonor.components.data.repository.remote.RemotePrimeTokenRepository;
import com.obvonor.obvonor.components.image.glide.GlideImageLoader;
import com.obvonor.obvonor.presentation.activities.Activity_Startup;
import com.obvonor.obvonor.presentation.analytics.AnalyticsTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.garlero.permissions.Permission;
import com.garlero.permissions.PermissionManager;
import com.garlero.utils.AndroidIdHelper;
import com.garlero.utils.logging.Logger;

/**
 * The application. It holds the session manager, the image loader, the analytics trackers and
 * the selected API endpoint, and registers the runtime permissions before any screen asks for
 * them. When the session is reset it starts over from Activity_Startup.
 */
public class MyApplication extends Application implements Refreshable {

    private static final String TAG = MyApplication.class.getSimpleName();

    static {
        Logger.tagLevels.put(TAG, Logger.warnLevel);
    }

    private static MyApplication instance = null;

    private static AnalyticsComposite analytics = null;

    /**
     * Read by every repository when it builds its Retrofit instance, so a new endpoint applies to
     * the repositories built after it is set.
     */
    private ApiEndpoints.ObvonorApiEndpoint environment = ApiEndpoints.ObvonorApiEndpoint.OBVONOR_API_PROD;

    private UserSessionManager userSessionManager;

    private ImageLoader imageLoader;

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first: the session manager's repositories read getEnvironment() while it is built.
        instance = this;

        // The map and location fragments look the permission up when they are created, so it is
        // registered before any of them exists.
        PermissionManager.init(this).addPermission(new Permission(Manifest.permission.ACCESS_FINE_LOCATION,
                getString(R.string.Turn_Location_On_Message)));

        analytics = new AnalyticsComposite();
        analytics.addTracker(new MixpanelTracker());
        analytics.init(this);

        imageLoader = new GlideImageLoader();

        userSessionManager = new UserSessionManager(this, getCacheDir(), new RemoteAccountRepository(this),
                AndroidIdHelper.getAndroidId(this), new RemotePrimeTokenRepository(this));
    }

    /**
     * Called by UserSessionManager.resetState once the session is cleared: the app starts over
     * from Activity_Startup with an empty back stack.
     */
    @Override
    public void refresh() {
        Logger.debug(TAG, "refresh");
        Activity_Startup.start(this);
    }

    public UserSessionManager getUserSessionManager() {
        return userSessionManager;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }

    public static AnalyticsTracker getAnalytics() {
        return analytics;
    }

    public ApiEndpoints.ObvonorApiEndpoint getEnvironment() {
        return environment;
    }

    public void setEnvironment(ApiEndpoints.ObvonorApiEndpoint environment) {
        this.environment = environment;
    }

    /**
     * True while a prime token is held.
     */
    public boolean isLoggedIn() {
        return userSessionManager.isSessionValid();
    }

    /**
     * True once onCreate has built the session manager.
     */
    public static boolean isReady() {
        return instance != null && instance.userSessionManager != null;
    }

    /**
     * Any result other than SUCCESS counts as unavailable; the caller shows its own message.
     */
    public static boolean checkPlayServices(Activity activity) {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(activity);
        if (resultCode != ConnectionResult.SUCCESS) {
            Logger.error(TAG, "Google Play services unavailable: " + resultCode);
            return false;
        }
        return true;
    }
}
