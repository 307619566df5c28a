package com.evlarix.selfiecam;

/**
 * Runnable that only calls access$5700 on the owner's activity.
 */
class RefreshTask implements Runnable {
    final RecordingListener owner;

    RefreshTask(RecordingListener recordingListener) {
        this.owner = recordingListener;
    }

    public void run() {
        CameraActivity.access$5700(this.owner.activity);
    }
}
