package com.heyzap.sdk.ads;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Heyzap ads SDK entry point (not the real library): an in-process ad service
 * whose inventory the host sets with setAdInventory.
 */
public class HeyzapAds {
    static boolean started;
    static boolean hasAds = true;

    public interface OnStatusListener {
        void onAvailable(String tag);

        void onFailedToFetch(String tag);

        void onHide(String tag);
    }

    public interface OnIncentiveResultListener {
        void onComplete(String tag);

        void onIncomplete(String tag);
    }

    public static void start(String publisherId, Activity activity) {
        Log.i("HeyzapAds", "start " + publisherId);
        started = true;
    }

    /** Host data: whether the ad network has an ad to give. */
    public static void setAdInventory(boolean hasAds) {
        HeyzapAds.hasAds = hasAds;
    }

    /** A showing ad takes the back press: it ends incomplete. */
    public static boolean onBackPressed() {
        return IncentivizedAd.cancelShowing();
    }
}
