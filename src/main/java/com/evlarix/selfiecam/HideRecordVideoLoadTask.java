/*
 * Lets the hide be posted as a Runnable; it reaches the layout controller through the
 * RecordingListener's activity.
 */
package com.evlarix.selfiecam;

/**
 * Hides the video-loading layout through the activity's layout controller.
 */
class HideRecordVideoLoadTask implements Runnable {
    final RecordingListener owner;

    HideRecordVideoLoadTask(RecordingListener recordingListener) {
        this.owner = recordingListener;
    }

    public void run() {
        this.owner.activity.layoutController.setRecordVideoLoadVisible(false);
    }
}
