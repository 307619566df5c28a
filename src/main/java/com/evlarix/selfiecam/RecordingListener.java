/*
 * Relays recorder events to the activity. Start and finish are logged to Crashlytics and handed to
 * the main handler as tasks. Each recorded frame increments the activity's frame counter and posts
 * a refresh. The first-frame branch fires only when the counter reaches exactly 1, so it depends
 * on the counter being zero when a recording begins.
 */
package com.evlarix.selfiecam;

import com.crashlytics.android.Crashlytics;

class RecordingListener implements com.evlarix.selfiecam.rendering.RecordingListener {
    final CameraActivity activity;

    RecordingListener(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRecordingStarted() {
        Crashlytics.log("Video Record started");
        activity.mainHandler.post(new RecordingStartedTask(this));
    }

    @Override
    public void onFrameRecorded() {
        activity.recordingFrames += 1;
        activity.mainHandler.post(new RefreshTask(this));
        // Only on the first count are all pending uiHandler callbacks and messages dropped, before
        // HideRecordVideoLoadTask is queued.
        if (activity.recordingFrames == 1) {
            activity.uiHandler.removeCallbacksAndMessages(null);
            activity.uiHandler.post(new HideRecordVideoLoadTask(this));
        }
    }

    @Override
    public void onRecordingFinished(boolean cut) {
        Crashlytics.log("Video Record finished " + activity.recordingFrames);
        // The cut flag is passed unchanged to the finished task.
        activity.mainHandler.post(new RecordingFinishedTask(this, cut));
    }
}
