package com.evlarix.selfiecam;

/**
 * Calls access$5700 on the activity, then refreshes the filter selection view.
 */
class RefreshAfterStopTask implements Runnable {
    final RecordingListener owner;

    RefreshAfterStopTask(RecordingListener recordingListener) {
        this.owner = recordingListener;
    }

    public void run() {
        CameraActivity.access$5700(this.owner.activity);
        this.owner.activity.filterSelectionView.refresh();
    }
}
