package com.evlarix.selfiecam;

/**
 * Always calls updateRecordingTime; showShareScreen with true follows only when playAnimation is false.
 */
class RefreshVisibilityTask implements Runnable {
    final RecordingListener owner;
    final boolean playAnimation;

    RefreshVisibilityTask(RecordingListener recordingListener, boolean z) {
        this.owner = recordingListener;
        this.playAnimation = z;
    }

    public void run() {
        this.owner.activity.updateRecordingTime();
        if (!this.playAnimation) {
            this.owner.activity.showShareScreen(true);
        }
    }
}
