/*
 * Wraps the show in a Runnable so it can be delayed; HideRecordVideoLoadTask reverses it by
 * calling setRecordVideoLoadVisible with false.
 */
package com.evlarix.selfiecam.layoutcontrollers;

/**
 * Posted by setBottomBarShifted to show the video-loading layout 300 ms later.
 */
class ShowRecordVideoLoadRunnable implements Runnable {
    private final BottomBarController controller;

    ShowRecordVideoLoadRunnable(BottomBarController controller) {
        this.controller = controller;
    }

    public void run() {
        this.controller.setRecordVideoLoadVisible(true);
    }
}
