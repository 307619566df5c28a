/*
 * Step that runs once a recording stops. The time display is refreshed in both cases, and cut
 * alone decides whether the activity moves on to its share screen.
 */
package com.evlarix.selfiecam;

/**
 * Always calls updateRecordingTime; showShareScreen with true follows only when cut is false.
 */
class RecordingFinishedTask implements Runnable {
    final RecordingListener owner;
    final boolean cut;

    RecordingFinishedTask(RecordingListener recordingListener, boolean cut) {
        this.owner = recordingListener;
        this.cut = cut;
    }

    public void run() {
        this.owner.activity.updateRecordingTime();
        if (!this.cut) {
            this.owner.activity.showShareScreen(true);
        }
    }
}
