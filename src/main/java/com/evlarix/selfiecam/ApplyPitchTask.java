/*
 * Background half of a pitch change. It runs PitchProcessor synchronously on whatever thread
 * executes it, then posts ApplyPitchDoneTask through the activity's handler. PitchProcessor
 * catches its own exceptions, so the done task is posted even when processing failed.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.media.PitchProcessor;

class ApplyPitchTask implements Runnable {
    final SelfieShareActivity activity;
    final float ratio;

    ApplyPitchTask(SelfieShareActivity selfieShareActivity, float ratio) {
        this.activity = selfieShareActivity;
        this.ratio = ratio;
    }

    /**
     * Runs PitchProcessor on both pitch files and the video file with ratio, then posts completion
     * to the handler.
     */
    public void run() {
        PitchProcessor.process(
                this.activity.pitchFile1.getAbsolutePath(),
                this.activity.pitchFile2.getAbsolutePath(),
                this.activity.videoFile.getAbsolutePath(),
                this.ratio
        );
        this.activity.handler.post(new ApplyPitchDoneTask(this));
    }
}
