/*
 * Handles the accept button of the rating dialog by running the owning listener's confirm action,
 * and skips it when none was given.
 */
package com.evlarix.selfiecam.utils;

import android.content.DialogInterface;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final RatingDialogListener owner;

    PositiveClickListener(RatingDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        if (owner.onConfirm != null) {
            owner.onConfirm.run();
        }
    }
}
