/*
 * Runnable that fades the CameraActivity's face outline to fully transparent, then leaves the
 * cleanup to FadeOutListener.
 */
package com.evlarix.selfiecam;

class FadeOutTask implements Runnable {
    final CameraActivity activity;

    FadeOutTask(CameraActivity cameraActivity) {
        this.activity = cameraActivity;
    }

    public void run() {
        this.activity.faceOutline.animate().alpha(0.0f).setListener(new FadeOutListener(this)).start();
    }
}
