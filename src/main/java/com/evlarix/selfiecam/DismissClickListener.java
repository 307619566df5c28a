/*
 * Positive-button listener that PermissionActivity.showDialog attaches to its alerts; its click
 * adds nothing beyond the alert closing itself.
 */
package com.evlarix.selfiecam;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final PermissionActivity activity;

    DismissClickListener(PermissionActivity permissionActivity) {
        this.activity = permissionActivity;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
