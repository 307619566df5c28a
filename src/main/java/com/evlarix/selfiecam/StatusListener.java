/*
 * Maps Heyzap status callbacks onto FunnySelfieCamFree's bottom bar. The tag argument is ignored,
 * so every ad placement updates the same controls. onHide closes the activity's ad progress
 * instead of changing the bar.
 */
package com.evlarix.selfiecam;

import com.heyzap.sdk.ads.HeyzapAds;

/**
 * Shows the rewarded ad's status in the bottom bar: an ad to watch, none at the time, or gone.
 */
class StatusListener implements HeyzapAds.OnStatusListener {
    final FunnySelfieCamFree activity;

    StatusListener(FunnySelfieCamFree funnySelfieCamFree) {
        this.activity = funnySelfieCamFree;
    }

    public void onAvailable(String tag) {
        this.activity.layoutController.showWatchAdState();
    }

    public void onFailedToFetch(String tag) {
        this.activity.layoutController.showNoAdAvailable();
    }

    public void onHide(String tag) {
        this.activity.hideAdProgress();
    }
}
