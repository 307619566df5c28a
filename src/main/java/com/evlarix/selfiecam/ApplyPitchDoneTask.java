/*
 * UI-thread end of the pitch job posted by ApplyPitchTask; it reaches SelfieShareActivity through
 * the task's activity field and reloads the processed video.
 */
package com.evlarix.selfiecam;

class ApplyPitchDoneTask implements Runnable {
    final ApplyPitchTask owner;

    ApplyPitchDoneTask(ApplyPitchTask applyPitchTask) {
        this.owner = applyPitchTask;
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
