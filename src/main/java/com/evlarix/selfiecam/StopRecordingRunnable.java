package com.evlarix.selfiecam;

class StopRecordingRunnable implements Runnable {
    final CameraActivity activity;

    StopRecordingRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.filterSurface.startRecording();
        activity.updateRecordingTime();
    }
}
