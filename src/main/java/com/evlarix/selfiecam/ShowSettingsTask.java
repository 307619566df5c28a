package com.evlarix.selfiecam;

/**
 * Opens the settings panel through the layout controller.
 */
class ShowSettingsTask implements Runnable {
    final CameraHolder owner;

    ShowSettingsTask(CameraHolder cameraHolder) {
        this.owner = cameraHolder;
    }

    public void run() {
        this.owner.activity.layoutController.showSettings();
    }
}
