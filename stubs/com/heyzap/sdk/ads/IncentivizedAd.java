package com.heyzap.sdk.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/** Stand-in for Heyzap rewarded video ads (not the real library): fetch, show and end one ad at a time. */
public class IncentivizedAd {
    static final String TAG = "default";
    private static HeyzapAds.OnStatusListener statusListener;
    private static HeyzapAds.OnIncentiveResultListener resultListener;
    private static boolean available;
    private static Runnable showingEnd;
    private static Handler showingHandler;

    public static void setOnStatusListener(HeyzapAds.OnStatusListener listener) {
        statusListener = listener;
    }

    public static void setOnIncentiveResultListener(HeyzapAds.OnIncentiveResultListener listener) {
        resultListener = listener;
    }

    public static void fetch() {
        new Handler(Looper.getMainLooper()).post(() -> {
            available = HeyzapAds.started && HeyzapAds.hasAds;
            if (statusListener == null) return;
            if (available) statusListener.onAvailable(TAG);
            else statusListener.onFailedToFetch(TAG);
        });
    }

    public static boolean isAvailable() {
        return available;
    }

    public static void display(Activity activity) {
        if (!available) return;
        available = false;
        // No ad is shown: onComplete and then onHide run on the next main-loop turn, and unlike
        // Heyzap there is never an onShow call.
        showingEnd = () -> {
            showingEnd = null;
            if (resultListener != null) resultListener.onComplete(TAG);
            if (statusListener != null) statusListener.onHide(TAG);
        };
        showingHandler = new Handler(Looper.getMainLooper());
        showingHandler.post(showingEnd);
    }

    static boolean cancelShowing() {
        if (showingEnd == null || !showingHandler.hasCallbacks(showingEnd)) return false;
        showingHandler.removeCallbacks(showingEnd);
        showingEnd = null;
        if (resultListener != null) resultListener.onIncomplete(TAG);
        if (statusListener != null) statusListener.onHide(TAG);
        return true;
    }
}
