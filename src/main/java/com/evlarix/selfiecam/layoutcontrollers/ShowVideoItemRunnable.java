package com.evlarix.selfiecam.layoutcontrollers;

/**
 * Posted by setBottomBarShifted to show the video-loading layout 300 ms later.
 */
class ShowVideoItemRunnable implements Runnable {
    private final BottomBarController controller;

    ShowVideoItemRunnable(BottomBarController controller) {
        this.controller = controller;
    }

    public void run() {
        this.controller.setRecordVideoLoadVisible(true);
    }
}
