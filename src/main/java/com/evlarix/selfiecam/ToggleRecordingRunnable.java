/*
 * Flips recording on the filter surface, then refreshes the time display, so the display reads the
 * state after the toggle.
 */
package com.evlarix.selfiecam;

class ToggleRecordingRunnable implements Runnable {
    final CameraActivity activity;

    ToggleRecordingRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.filterSurface.toggleRecording();
        activity.updateRecordingTime();
    }
}
