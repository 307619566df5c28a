package com.evlarix.selfiecam;

/**
 * Calls updateRecordingTime on the activity, then refreshes the filter selection view.
 */
class RefreshAfterStopTask implements Runnable {
    final RecordingListener owner;

    RefreshAfterStopTask(RecordingListener recordingListener) {
        this.owner = recordingListener;
    }

    public void run() {
        this.owner.activity.updateRecordingTime();
        this.owner.activity.filterSelectionView.refresh();
    }
}
