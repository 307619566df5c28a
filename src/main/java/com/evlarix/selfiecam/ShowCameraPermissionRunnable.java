/*
 * Denied branch of the camera permission request; it makes the bottom bar's camera permission
 * panel visible.
 */
package com.evlarix.selfiecam;

class ShowCameraPermissionRunnable implements Runnable {
    final CameraActivity activity;

    ShowCameraPermissionRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.layoutController.setCameraPermissionVisible(true);
    }
}
