/*
 * Stateless adapter that routes the outcome of an app book request back to CameraActivity; the
 * bonus object reaches applyRemoteRewards unchanged, with nothing copied or checked.
 */
package com.evlarix.selfiecam;

import org.json.JSONObject;

import si.topapp.appbook.AppBookCallback;

/**
 * A success applies the returned bonus JSON, a failure refreshes the state and a cancel does
 * nothing.
 */
class AppBookRewardsCallback implements AppBookCallback {
    final CameraActivity activity;

    AppBookRewardsCallback(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject bonus) {
        activity.applyRemoteRewards(bonus);
    }

    @Override
    public void onFailure() {
        activity.updateAppBookState();
    }

    @Override
    public void onCancel() {
    }
}
