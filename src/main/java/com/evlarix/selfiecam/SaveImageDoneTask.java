package com.evlarix.selfiecam;

class SaveImageDoneTask implements Runnable {
    final SaveImageTask owner;

    SaveImageDoneTask(SaveImageTask saveImageTask) {
        this.owner = saveImageTask;
    }

    /**
     * Runs after processing; pitchLoading is cleared only after playback has started.
     */
    public void run() {
        this.owner.activity.hideProgress();
        this.owner.activity.prepareVideo();
        this.owner.activity.playVideo();
        this.owner.activity.pitchLoading = false;
    }
}
