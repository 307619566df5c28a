package com.evlarix.selfiecam;

import com.evlarix.selfiecam.media.PitchProcessor;

class SaveImageTask implements Runnable {
    final SelfieShareActivity activity;
    final float value;

    SaveImageTask(SelfieShareActivity selfieShareActivity, float f) {
        this.activity = selfieShareActivity;
        this.value = f;
    }

    /**
     * Runs PitchProcessor on both pitch files and the video file with value, then posts completion
     * to the handler.
     */
    public void run() {
        PitchProcessor.process(
                this.activity.pitchFile1.getAbsolutePath(),
                this.activity.pitchFile2.getAbsolutePath(),
                this.activity.videoFile.getAbsolutePath(),
                this.value
        );
        this.activity.handler.post(new SaveImageDoneTask(this));
    }
}
