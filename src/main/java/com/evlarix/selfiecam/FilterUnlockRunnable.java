/*
 * Runnable that unlocks whatever filter is current when it runs and records the unlock in
 * UnlockStore; filterName is passed only as the analytics unlock type, never as the SKU.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.core.FilterManager;

class FilterUnlockRunnable implements Runnable {
    final CameraActivity activity;
    final String filterName;

    FilterUnlockRunnable(CameraActivity activity, String filterName) {
        this.activity = activity;
        this.filterName = filterName;
    }

    @Override
    public void run() {
        String sku = FilterManager.getInstance().getCurrentFilter().sku;
        activity.applyFilterUnlock(sku, true, filterName);
    }
}
