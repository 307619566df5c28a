package com.evlarix.selfiecam;

/**
 * Runnable that only calls updateRecordingTime on the owner's activity.
 */
class RefreshTask implements Runnable {
    final RecordingListener owner;

    RefreshTask(RecordingListener recordingListener) {
        this.owner = recordingListener;
    }

    public void run() {
        this.owner.activity.updateRecordingTime();
    }
}
