package com.obvonor.obvonor.presentation.analytics;

import android.app.Application;

import java.util.Map;

public interface AnalyticsTracker {
    void init(Application application);
    /**
     * Sign-up passes false for startTimer on both of its events.
     */
    void trackEventFlag(String eventName, boolean startTimer);
    void trackEvent(String eventName, Map<String, String> parameters);
    void logScreen(String screenName);
}
