/*
 * Receives reward-redemption callbacks from the AppBook library for CameraActivity. Only the
 * key-used event has an effect: it takes one key from the count stored under "asdafdasdgas" in the
 * activity's preferences.
 */
package com.evlarix.selfiecam;

import org.json.JSONObject;

import si.topapp.appbook.RewardListener;

class AffiliateRewardCallback implements RewardListener {
    final CameraActivity activity;

    AffiliateRewardCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRewardReceived(final JSONObject rewardData) {
    }

    @Override
    public void onRewardSkipped() {
    }

    @Override
    public void onKeyUsed() {
        int numKeys = activity.preferences.getInt("asdafdasdgas", 0);
        numKeys--;
        activity.preferences.edit().putInt("asdafdasdgas", numKeys).commit();
    }
}
