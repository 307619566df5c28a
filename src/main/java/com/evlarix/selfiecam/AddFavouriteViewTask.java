/*
 * Places a prepared view in the share activity's favourites row with a fixed item width. Because
 * addView changes the view hierarchy, the task has to run on the UI thread, and each instance
 * should run only once, since a view can have only one parent.
 */
package com.evlarix.selfiecam;

import android.view.View;
import android.widget.LinearLayout;

class AddFavouriteViewTask implements Runnable {
    final SelfieShareActivity activity;
    final int itemSize;
    final View view;

    AddFavouriteViewTask(SelfieShareActivity selfieShareActivity, int itemSize, View view) {
        this.activity = selfieShareActivity;
        this.itemSize = itemSize;
        this.view = view;
    }

    public void run() {
        // Fixed width of itemSize pixels, as high as its content. The item is appended to
        // favsGrid.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemSize, LinearLayout.LayoutParams.WRAP_CONTENT);
        this.view.setLayoutParams(params);
        this.activity.favsGrid.addView(this.view);
    }
}
