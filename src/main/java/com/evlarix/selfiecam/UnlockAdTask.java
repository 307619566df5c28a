/*
 * Delayed step of UnlockSuccessTask that unlocks the filter again, passing "ad" as the source.
 */
package com.evlarix.selfiecam;

class UnlockAdTask implements Runnable {
    final UnlockSuccessTask owner;

    UnlockAdTask(UnlockSuccessTask unlockSuccessTask) {
        this.owner = unlockSuccessTask;
    }

    public void run() {
        this.owner.owner.activity.unlockFilterAsync("ad");
    }
}
