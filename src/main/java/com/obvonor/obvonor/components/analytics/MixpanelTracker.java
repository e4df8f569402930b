/*
 * Sends analytics to Mixpanel. init obtains the MixpanelAPI instance for the application and
 * registers a set of device and build properties, and the tracking methods then forward straight
 * to that instance. init has to run before any other method, because each of them dereferences the
 * mixpanel field that init sets.
 */
package com.obvonor.obvonor.components.analytics;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.obvonor.obvonor.presentation.analytics.AnalyticsTracker;
import com.mixpanel.android.mpmetrics.MixpanelAPI;
import com.garlero.utils.logging.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MixpanelTracker implements AnalyticsTracker
{
    public static final String TAG = MixpanelTracker.class.getSimpleName();

    static
    {
        Logger.tagLevels.put( TAG, Logger.warnLevel );
    }

    protected MixpanelAPI mixpanel;

    @Override
    public void init(final Application application)
    {
        // Every later call on this tracker goes through the instance stored here.
        mixpanel = MixpanelAPI.getInstance( application, "YOUR_MIXPANEL_TOKEN" );

        // Only JSONException is caught. If it is thrown, registerSuperProperties is not called and no
        // properties are registered.
        try {
            JSONObject props = new JSONObject();
            ConnectivityManager cm = (ConnectivityManager)application.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Stores the Wi-Fi state as its enum name, e.g. "CONNECTED"; "UNKNOWN" on a device without Wi-Fi.
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            String connection = (null != wifi ? wifi.getState() : NetworkInfo.State.UNKNOWN).toString();
            props.put("debugBuild", false);
            props.put("system name", System.getProperty("os.name"));
            props.put("system version", Build.VERSION.RELEASE);
            props.put("system version", "Android");
            props.put("connection", connection);
            props.put("appType", "Community");
            props.put("OID", "".isEmpty() ? "Mutable" : "");
            // Mixpanel attaches registered super properties to each event tracked after this call.
            mixpanel.registerSuperProperties(props);
        } catch (JSONException e) {
            Logger.error(TAG, "Unable to add properties to JSONObject", e);
        }
    }

    @Override
    public void logScreen(String screenName)
    {
        // Goes through trackEventFlag with false, so screens end up in mixpanel.track.
        trackEventFlag( screenName, false );
    }

    @Override
    public void trackEventFlag(String eventName, boolean startTimer )
    {
        // A true flag only starts Mixpanel's timer for eventName; the event is recorded, with its
        // duration, when a later track call uses the same name.
        if (startTimer)
        {
            mixpanel.timeEvent( eventName );
        }
        else {
            mixpanel.track( eventName );
        }
    }

    @Override
    public void trackEvent(String eventName, Map<String, String> eventProperties)
    {
        // Each map entry becomes a string-valued event property, e.g. {"screen" → "home"} is sent
        // as {"screen":"home"}.
        mixpanel.track(eventName, new JSONObject(eventProperties));
    }
}
