/*
 * Runnable that shows ToastUtils' toast on the given SelfieShareActivity when it is run.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.utils.ToastUtils;

class ShowToastTask implements Runnable {
    final SelfieShareActivity activity;

    ShowToastTask(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public void run() {
        ToastUtils.showToast(this.activity);
    }
}
