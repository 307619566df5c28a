/*
 * Runs on mainHandler after StoreInfoCallback has stored a price and passes the activity's
 * unlockAllPrice to the bottom bar's unlock-all label.
 */
package com.evlarix.selfiecam;

class StoreInfoDisplayRunnable implements Runnable {
    final StoreInfoCallback callback;

    StoreInfoDisplayRunnable(StoreInfoCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.layoutController.setUnlockAllPrice(callback.activity.unlockAllPrice);
    }
}
