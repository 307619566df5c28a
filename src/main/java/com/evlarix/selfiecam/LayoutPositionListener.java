/*
 * On each global layout pass, sets the share slide's Y to the display's full pixel height, putting
 * its top edge at the bottom of the screen.
 */
package com.evlarix.selfiecam;

import android.util.DisplayMetrics;
import android.view.Display;
import android.view.ViewTreeObserver;

class LayoutPositionListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SelfieShareActivity activity;

    LayoutPositionListener(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public void onGlobalLayout() {
        Display display = this.activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        // Every layout pass repeats this, so the slide is placed there again whenever layout runs.
        display.getMetrics(outMetrics);
        float height = outMetrics.heightPixels;
        this.activity.shareSlide.setY(height);
    }
}
