/*
 * Forwards app book events to CameraActivity, which holds all the reward and state logic. The
 * listener keeps no state of its own apart from the activity, so every event goes straight
 * through.
 */
package com.evlarix.selfiecam;

import org.json.JSONObject;
import si.topapp.appbook.AppBookListener;

/**
 * Loaded state goes to applyRemoteRewards, updates re-read the app book state, and close is ignored.
 */
class AppBookDataListener implements AppBookListener {
    final CameraActivity activity;

    AppBookDataListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    @Override
    public void onDataLoaded(JSONObject appBookState) {
        this.activity.applyRemoteRewards(appBookState);
    }

    @Override
    public void onUpdated() {
        this.activity.updateAppBookState();
    }

    @Override
    public void onClosed() {
    }
}
