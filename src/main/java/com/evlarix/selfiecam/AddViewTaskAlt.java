package com.evlarix.selfiecam;

import android.view.View;
import android.widget.LinearLayout;

class AddViewTaskAlt implements Runnable {
    final SelfieShareActivity activity;
    final int itemSize;
    final View iv;

    AddViewTaskAlt(SelfieShareActivity selfieShareActivity, int i, View view) {
        this.activity = selfieShareActivity;
        this.itemSize = i;
        this.iv = view;
    }

    public void run() {
        // Same as AddViewTask but appends to shareGrid: itemSize pixels wide, -2 (WRAP_CONTENT)
        // high.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(this.itemSize, -2);
        this.iv.setLayoutParams(params);
        this.activity.shareGrid.addView(this.iv);
    }
}
