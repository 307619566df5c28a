package com.google.android.gms.analytics;

import android.content.Context;
import android.content.res.XmlResourceParser;

import org.xmlpull.v1.XmlPullParser;

/** Stand-in for Google Analytics (not the real library): makes trackers from a tracker XML resource. */
public class GoogleAnalytics {
    private static GoogleAnalytics instance;
    private final Context context;

    private GoogleAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) instance = new GoogleAnalytics(context.getApplicationContext());
        return instance;
    }

    /** Reads the string named ga_trackingId from the XML resource. */
    public Tracker newTracker(int xmlRes) {
        String trackingId = null;
        // Only ga_trackingId is read; other tracker settings such as ga_sampleFrequency and
        // ga_autoActivityTracking are ignored here, unlike the real library.
        try (XmlResourceParser parser = context.getResources().getXml(xmlRes)) {
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG && "string".equals(parser.getName())
                        && "ga_trackingId".equals(parser.getAttributeValue(null, "name"))) {
                    trackingId = parser.nextText().trim();
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("bad tracker resource " + xmlRes, e);
        }
        return new Tracker(trackingId);
    }
}
