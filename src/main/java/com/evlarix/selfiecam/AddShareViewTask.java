/*
 * Twin of AddFavouriteViewTask for the share row: it gives the view fixed-width layout params and
 * appends it to shareGrid. It touches the view hierarchy, so it must run on the UI thread, and it
 * must run only once per view, because addView rejects a view that already has a parent.
 */
package com.evlarix.selfiecam;

import android.view.View;
import android.widget.LinearLayout;

class AddShareViewTask implements Runnable {
    final SelfieShareActivity activity;
    final int itemSize;
    final View view;

    AddShareViewTask(SelfieShareActivity selfieShareActivity, int itemSize, View view) {
        this.activity = selfieShareActivity;
        this.itemSize = itemSize;
        this.view = view;
    }

    public void run() {
        // Same as AddFavouriteViewTask but appends to shareGrid: itemSize pixels wide, as high as its
        // content.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.view.setLayoutParams(params);
        this.activity.shareGrid.addView(this.view);
    }
}
