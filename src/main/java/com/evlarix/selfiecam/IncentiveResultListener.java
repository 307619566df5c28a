package com.evlarix.selfiecam;

import com.heyzap.sdk.ads.HeyzapAds;

class IncentiveResultListener implements HeyzapAds.OnIncentiveResultListener {
    final FunnySelfieCamFree activity;

    IncentiveResultListener(FunnySelfieCamFree funnySelfieCamFree) {
        this.activity = funnySelfieCamFree;
    }

    public void onComplete(String tag) {
        // The filter is unlocked at once with no source; UnlockSuccessTask unlocks it again a
        // second later with the source "ad", which is logged.
        this.activity.unlockFilterAsync(null);
        this.activity.mainHandler.post(new UnlockSuccessTask(this));
    }

    public void onIncomplete(String tag) {
        this.activity.mainHandler.post(new IncompleteAdTask(this, tag));
    }
}
