/*
 * On click, posts a StoragePermissionTask to the activity's handler, so the permission request
 * runs after the click returns.
 */
package com.evlarix.selfiecam;

import android.view.View;

class StoragePermissionClickListener implements View.OnClickListener {
    final SelfieShareActivity activity;

    StoragePermissionClickListener(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public void onClick(View v) {
        this.activity.handler.post(new StoragePermissionTask(this));
    }
}
