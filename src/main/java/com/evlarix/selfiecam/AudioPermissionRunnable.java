/*
 * Runnable used as the denial branch of the audio permission request; it shows the user a message
 * that recording a video needs audio permission.
 */
package com.evlarix.selfiecam;

class AudioPermissionRunnable implements Runnable {
    final CameraActivity activity;

    AudioPermissionRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.showMessageRes(R.string.audioPermissionIsRequiredToMakeAVideo);
    }
}
