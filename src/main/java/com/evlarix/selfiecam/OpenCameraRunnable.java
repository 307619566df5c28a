/*
 * Granted branch of the camera permission request: it opens the camera through CameraController,
 * then hides the bottom bar's permission panel.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.core.CameraController;

class OpenCameraRunnable implements Runnable {
    final CameraActivity activity;

    OpenCameraRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        CameraController.getInstance().open(activity);
        activity.layoutController.setCameraPermissionVisible(false);
    }
}
