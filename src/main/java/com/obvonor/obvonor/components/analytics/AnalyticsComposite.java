/*
 * Fans each analytics call out to every tracker registered through addTracker, in the order they
 * were added, so callers use one AnalyticsTracker while several receive the same calls. The
 * trackers list is the only shared state, and a tracker added after init has run is not
 * initialized by this class.
 */
package com.obvonor.obvonor.components.analytics;

import android.app.Application;

import com.obvonor.obvonor.presentation.analytics.AnalyticsTracker;
import com.garlero.utils.logging.Logger;

import java.util.ArrayList;
import java.util.Map;

public class AnalyticsComposite implements AnalyticsTracker
{
    public static final String TAG = AnalyticsComposite.class.getSimpleName();

    static
    {
        // Registers warnLevel as the log level for this class's tag once, when the class is first
        // loaded.
        Logger.tagLevels.put( TAG, Logger.warnLevel );
    }

    protected ArrayList<AnalyticsTracker> trackers = new ArrayList<>();

    public AnalyticsComposite()
    {
    }

    public void addTracker( AnalyticsTracker tracker )
    {
        // Duplicates are kept, so a tracker added twice receives every call twice; a null entry
        // throws on the first forwarded call.
        trackers.add( tracker );
    }

    @Override
    public void init( Application application )
    {
        for( AnalyticsTracker tracker : trackers )
        {
            tracker.init( application );
        }
    }

    @Override
    public void logScreen( String screenName )
    {
        for( AnalyticsTracker tracker : trackers )
        {
            // Each tracker receives a screen as trackEventFlag(screenName, false), not through its
            // own logScreen.
            tracker.trackEventFlag( screenName, false );
        }
    }

    @Override
    public void trackEventFlag( String eventName, boolean startTimer )
    {
        for( AnalyticsTracker tracker : trackers )
        {
            tracker.trackEventFlag( eventName, startTimer );
        }
    }

    @Override
    public void trackEvent( String eventName, Map<String, String> eventProperties )
    {
        for( AnalyticsTracker tracker : trackers )
        {
            tracker.trackEvent( eventName, eventProperties );
        }
    }
}
