/*
 * Shows the cached unlock-all price again when fetchStoreInfo already has one, without a new
 * billing query.
 */
package com.evlarix.selfiecam;

class StoreInfoUpdateRunnable implements Runnable {
    final CameraActivity activity;

    StoreInfoUpdateRunnable(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.layoutController.setUnlockAllPrice(activity.unlockAllPrice);
    }
}
