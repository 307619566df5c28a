/*
 * Shows the filterUnlocked message in a dialog whose button text is the Great string resource.
 */
package com.evlarix.selfiecam;

class UnlockMessageTask implements Runnable {
    final UnlockSuccessTask owner;

    UnlockMessageTask(UnlockSuccessTask unlockSuccessTask) {
        this.owner = unlockSuccessTask;
    }

    public void run() {
        this.owner.owner.activity.showMessageResWithTitle(R.string.filterUnlocked, R.string.Great);
    }
}
