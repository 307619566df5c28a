/*
 * Handles the decline button of the rating dialog by doing nothing, so the dialog simply closes.
 */
package com.evlarix.selfiecam.utils;

import android.content.DialogInterface;

class NegativeClickListener implements DialogInterface.OnClickListener {
    final RatingDialogListener owner;

    NegativeClickListener(RatingDialogListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
    }
}
