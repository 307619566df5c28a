package com.evlarix.selfiecam;

class ShowHideTask implements Runnable {
    final CameraHolder owner;

    ShowHideTask(CameraHolder cameraHolder) {
        this.owner = cameraHolder;
    }

    public void run() {
        // Toggles, so each run flips the controls between shown and hidden.
        this.owner.activity.layoutController.toggleControls();
    }
}
