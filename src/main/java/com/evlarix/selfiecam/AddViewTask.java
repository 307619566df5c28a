package com.evlarix.selfiecam;

import android.view.View;
import android.widget.LinearLayout;

class AddViewTask implements Runnable {
    final SelfieShareActivity activity;
    final int itemSize;
    final View iv;

    AddViewTask(SelfieShareActivity selfieShareActivity, int i, View view) {
        this.activity = selfieShareActivity;
        this.itemSize = i;
        this.iv = view;
    }

    public void run() {
        // Fixed width of itemSize pixels; -2 is WRAP_CONTENT height. The item is appended to
        // favsGrid.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemSize, -2);
        this.iv.setLayoutParams(params);
        this.activity.favsGrid.addView(this.iv);
    }
}
