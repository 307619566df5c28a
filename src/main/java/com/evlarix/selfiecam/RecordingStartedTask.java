/*
 * Runs both UI updates through the RecordingListener's activity field, time display first; both
 * touch views, so it must run on the UI thread.
 */
package com.evlarix.selfiecam;

/**
 * Calls updateRecordingTime on the activity, then refreshes the filter selection view.
 */
class RecordingStartedTask implements Runnable {
    final RecordingListener owner;

    RecordingStartedTask(RecordingListener recordingListener) {
        this.owner = recordingListener;
    }

    public void run() {
        this.owner.activity.updateRecordingTime();
        this.owner.activity.filterSelectionView.refresh();
    }
}
