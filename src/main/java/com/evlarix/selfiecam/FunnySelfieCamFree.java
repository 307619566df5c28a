package com.evlarix.selfiecam;

import android.os.Bundle;

import com.heyzap.sdk.ads.HeyzapAds;
import com.heyzap.sdk.ads.IncentivizedAd;

/**
 * Ad-supported variant that unlocks filters through a rewarded ad.
 */
public class FunnySelfieCamFree extends CameraActivity {
private static final String LOG_TAG = FunnySelfieCamFree.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        HeyzapAds.start("YOUR_HEYZAP_PUBLISHER_ID", this);

        registerAdListeners();
    }

    @Override
    protected void fetchUnlockAd() {
        layoutController.showCheckingAd();
        IncentivizedAd.fetch();
    }

    private void registerAdListeners() {
        IncentivizedAd.setOnStatusListener(new StatusListener(this));
        IncentivizedAd.setOnIncentiveResultListener(new IncentiveResultListener(this));
    }

    @Override
    protected void unlockWithAd() {
        // The ad path below still runs after the parent's handling.
        super.unlockWithAd();
        // Show the rewarded ad when one is ready, otherwise go straight to fetchUnlockAd
        if(IncentivizedAd.isAvailable()){
            IncentivizedAd.display(this);
        }else{
            fetchUnlockAd();
        }

    }

    /**
     * The shown ad is used up, so the bar offers none until the next fetch.
     */
    void hideAdProgress() {
        layoutController.showNoAdAvailable();
    }

    @Override
    public void onBackPressed() {
        // Let a showing ad consume the back press first
        if (!HeyzapAds.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
