/*
 * Passes each unlocked product's SKU to the activity's applyFilterUnlock, with false and null as
 * the other two arguments.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.utils.UnlockListener;

class MessageListener implements UnlockListener {
    final CameraActivity activity;

    MessageListener(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProductUnlocked(String sku) {
        activity.applyFilterUnlock(sku, false, null);
    }
}
