/*
 * Posted by CameraControlsListener so that the audio permission request for a video press runs
 * later, on the activity's main handler.
 */
package com.evlarix.selfiecam;

class RequestAudioPermissionRunnable implements Runnable {
    final CameraControlsListener controls;

    RequestAudioPermissionRunnable(CameraControlsListener controls) {
        this.controls = controls;
    }

    @Override
    public void run() {
        controls.activity.requestAudioPermission();
    }
}
