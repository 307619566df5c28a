package com.evlarix.selfiecam;

import com.crashlytics.android.Crashlytics;

/**
 * UI work from these callbacks is posted to the activity's handlers instead of being done here.
 */
class RecordingListener implements com.evlarix.selfiecam.rendering.RecordingListener {
    final CameraActivity activity;

    RecordingListener(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRecordingStarted() {
        Crashlytics.log("Video Record started");
        activity.mainHandler.post(new RefreshAfterStopTask(this));
    }

    @Override
    public void onRecordingStopped() {
        activity.recordingFrames += 1;
        activity.mainHandler.post(new RefreshTask(this));
        // Only on the first count are all pending uiHandler callbacks and messages dropped, before
        // HideStopTask is queued.
        if (activity.recordingFrames == 1) {
            activity.uiHandler.removeCallbacksAndMessages(null);
            activity.uiHandler.post(new HideStopTask(this));
        }
    }

    @Override
    public void onRecordingPaused(boolean waitingforhalfsecond) {
        Crashlytics.log("Video Record finished " + activity.recordingFrames);
        activity.mainHandler.post(new RefreshVisibilityTask(this, waitingforhalfsecond));
    }
}
