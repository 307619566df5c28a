package com.evlarix.selfiecam;

/**
 * Hides the stop control through the activity's layout controller.
 */
class HideStopTask implements Runnable {
    final RecordingListener owner;

    HideStopTask(RecordingListener recordingListener) {
        this.owner = recordingListener;
    }

    public void run() {
        this.owner.activity.layoutController.setRecordVideoLoadVisible(false);
    }
}
