/*
 * Holds only the activity, so clicks on every view it is set on lead to the same openAppBook call.
 */
package com.evlarix.selfiecam;

import android.view.View;

/**
 * Click handler that opens the app book on its activity.
 */
class AppBookIconClickListener implements View.OnClickListener {
    final CameraActivity activity;

    AppBookIconClickListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public void onClick(View v) {
        this.activity.openAppBook();
    }
}
