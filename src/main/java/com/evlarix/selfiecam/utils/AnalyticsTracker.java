package com.evlarix.selfiecam.utils;

import android.content.Context;

import com.evlarix.selfiecam.R;

/**
 * Sends screen views and events through one tracker created on first use.
 */
public class AnalyticsTracker {

    private static com.google.android.gms.analytics.v tracker;

    /**
     * Synchronized on the class, like every caller, so the tracker is built once. The context
     * matters only on that first call.
     */
    private static synchronized void initTracker(Context context) {
        if (tracker == null) tracker = com.google.android.gms.analytics.l.a(context).a(R.xml.global_tracker);
    }

    public synchronized static void sendScreenView(Context context, String screenName) {

        initTracker(context);
        tracker.a(screenName);
        tracker.a(new com.google.android.gms.analytics.s().a());
    }

    public static synchronized void sendEvent(Context context, String category, String action) {
        sendEventWithLabel(context, category, action, null);
    }

    public static synchronized void sendEventWithLabel(Context context, String category, String action, String label) {

        initTracker(context);
        tracker.a(new com.google.android.gms.analytics.p().a(category).b(action).c(label).a());
    }
}
