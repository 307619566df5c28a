package com.evlarix.selfiecam;

import android.view.View;

/**
 * Click handler that opens the app book on its activity.
 */
class PlayClickListener implements View.OnClickListener {
    final CameraActivity activity;

    PlayClickListener(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public void onClick(View v) {
        this.activity.openAppBook();
    }
}
