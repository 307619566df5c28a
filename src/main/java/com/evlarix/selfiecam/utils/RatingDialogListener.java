/*
 * Reacts to a click on an earlier dialog by showing a second dialog that asks for a rating. Its
 * accept button runs onConfirm through PositiveClickListener, and its decline button does nothing.
 * Both buttons receive this listener so they can reach onConfirm.
 */
package com.evlarix.selfiecam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evlarix.selfiecam.R;

final class RatingDialogListener implements DialogInterface.OnClickListener {
    final Context context;
    final Runnable onConfirm;

    RatingDialogListener(Context context, Runnable onConfirm) {
        this.context = context;
        this.onConfirm = onConfirm;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Ok, how about a rating then?
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder
                .setMessage(R.string.howAboutARatingThen)
                .setPositiveButton(R.string.okSure, new PositiveClickListener(this))
                .setNegativeButton(R.string.noThanks, new NegativeClickListener(this));
        AlertDialog d = builder.create();
        d.show();
    }
}
