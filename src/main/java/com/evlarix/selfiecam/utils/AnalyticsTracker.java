/*
 * Sends screen views and events through one lazily created analytics tracker configured from an
 * XML resource. Every public method calls initTracker first, so callers need no setup step. All
 * methods are synchronized on the class, so tracker creation and each set-then-send sequence run
 * one at a time.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;

import com.evlarix.selfiecam.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsTracker {

    private static Tracker tracker;

    private static synchronized void initTracker(Context context) {
        if (tracker == null) tracker = GoogleAnalytics.getInstance(context).newTracker(R.xml.global_tracker);
    }

    public synchronized static void sendScreenView(Context context, String screenName) {

        initTracker(context);
        tracker.setScreenName(screenName);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static synchronized void sendEvent(Context context, String category, String action) {
        // Passes a null label, so the event carries only category and action.
        sendEventWithLabel(context, category, action, null);
    }

    public static synchronized void sendEventWithLabel(Context context, String category, String action, String label) {

        initTracker(context);
        tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label).build());
    }
}
