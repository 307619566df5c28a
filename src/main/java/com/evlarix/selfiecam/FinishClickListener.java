/*
 * Click handler that closes SelfieShareActivity by posting a FinishTask to its handler, so finish
 * runs after the click returns.
 */
package com.evlarix.selfiecam;

import android.view.View;

class FinishClickListener implements View.OnClickListener {
    final SelfieShareActivity activity;

    FinishClickListener(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public void onClick(View v) {
        this.activity.handler.post(new FinishTask(this));
    }
}
