package com.evlarix.selfiecam;

/**
 * Always calls access$5700; access$5200 with true follows only when playAnimation is false.
 */
class RefreshVisibilityTask implements Runnable {
    final RecordingListener owner;
    final boolean playAnimation;

    RefreshVisibilityTask(RecordingListener recordingListener, boolean z) {
        this.owner = recordingListener;
        this.playAnimation = z;
    }

    public void run() {
        CameraActivity.access$5700(this.owner.activity);
        if (!this.playAnimation) {
            CameraActivity.access$5200(this.owner.activity, true);
        }
    }
}
