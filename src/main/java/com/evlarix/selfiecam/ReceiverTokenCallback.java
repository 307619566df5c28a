/*
 * AppBookCallback whose only effect comes on a cancel: it lowers a counter kept in the activity's
 * shared preferences by one. A missing value reads as 0, so a cancel with no stored count leaves
 * -1. commit writes synchronously on the calling thread.
 */
package com.evlarix.selfiecam;

import org.json.JSONObject;

import si.topapp.appbook.AppBookCallback;

/**
 * Only a cancel has an effect; success and failure are ignored.
 */
class ReceiverTokenCallback implements AppBookCallback {
    final CameraActivity activity;

    ReceiverTokenCallback(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void onSuccess(JSONObject bonus) {
    }

    @Override
    public void onFailure() {
    }

    @Override
    public void onCancel() {
        // cancelled: decrement the stored key count
        activity.preferences.edit().putInt("asdafdasdgas",
                activity.preferences.getInt("asdafdasdgas", 0) - 1).commit();
    }
}
