package com.evlarix.selfiecam.utils;

import android.content.Context;

import com.evlarix.selfiecam.R;

/**
 * Sends screen views and events through one tracker created on first use.
 */
public class AnalyticsTracker {

    private static com.google.android.gms.analytics.Tracker tracker;

    /**
     * Synchronized on the class, like every caller, so the tracker is built once. The context
     * matters only on that first call.
     */
    private static synchronized void initTracker(Context context) {
        if (tracker == null) tracker = com.google.android.gms.analytics.GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
    }

    public synchronized static void sendScreenView(Context context, String screenName) {

        initTracker(context);
        tracker.setScreenName(screenName);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.ScreenViewBuilder().build());
    }

    public static synchronized void sendEvent(Context context, String category, String action) {
        sendEventWithLabel(context, category, action, null);
    }

    public static synchronized void sendEventWithLabel(Context context, String category, String action, String label) {

        initTracker(context);
        tracker.send(new com.google.android.gms.analytics.HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
