/*
 * Click handler for the bar's second item. It reads the controller's action listener at tap time
 * and calls onVideoSelected, doing nothing while none is set.
 */
package com.evlarix.selfiecam.layoutcontrollers;

import android.view.View;

class VideoClickListener implements View.OnClickListener {
    private final BottomBarController controller;

    VideoClickListener(BottomBarController controller) {
        this.controller = controller;
    }

    public void onClick(View view) {
        if ( this.controller.actionListener != null) {
            this.controller.actionListener.onVideoSelected();
        }
    }
}
