/*
 * Runnable posted by FinishClickListener that finishes the listener's SelfieShareActivity.
 */
package com.evlarix.selfiecam;

class FinishTask implements Runnable {
    final FinishClickListener owner;

    FinishTask(FinishClickListener finishClickListener) {
        this.owner = finishClickListener;
    }

    public void run() {
        this.owner.activity.finish();
    }
}
