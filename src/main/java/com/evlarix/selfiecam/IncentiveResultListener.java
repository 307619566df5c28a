package com.evlarix.selfiecam;

import com.heyzap.sdk.ads.HeyzapAds;

class IncentiveResultListener implements HeyzapAds.OnIncentiveResultListener {
    final FunnySelfieCamFree activity;

    IncentiveResultListener(FunnySelfieCamFree funnySelfieCamFree) {
        this.activity = funnySelfieCamFree;
    }

    public void onComplete(String tag) {
        // The unlock source is cleared at once; UnlockSuccessTask later sets it to "ad" on the
        // main handler.
        this.activity.setUnlockSource((String) null);
        this.activity.mainHandler.post(new UnlockSuccessTask(this));
    }

    public void onIncomplete(String tag) {
        this.activity.mainHandler.post(new IncompleteAdTask(this, tag));
    }
}
