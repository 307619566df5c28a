/*
 * Forwards a tapped filter position to CameraActivity: it selects the filter, refreshes the lock
 * panel, then registers the position with the activity's CheatCodeDetector.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.view.OnFilterSelectedListener;

class FilterSelectedListener implements OnFilterSelectedListener {
    final CameraActivity activity;

    FilterSelectedListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFilterSelected(int position) {
        activity.selectFilter(position);
        activity.refreshFilterLock();
        activity.buttonFeedback.registerKeyPress(activity, position);
    }
}
