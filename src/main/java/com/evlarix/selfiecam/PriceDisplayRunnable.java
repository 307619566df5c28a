/*
 * Runs on mainHandler to show the single-filter price; it reads the activity's unlockOnePrice when
 * it runs, not when it is posted.
 */
package com.evlarix.selfiecam;

class PriceDisplayRunnable implements Runnable {
    final ProductLoadCallback callback;

    PriceDisplayRunnable(ProductLoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.layoutController.setUnlockOnePrice(callback.activity.unlockOnePrice);
    }
}
