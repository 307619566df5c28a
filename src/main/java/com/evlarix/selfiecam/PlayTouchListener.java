package com.evlarix.selfiecam;

import android.view.MotionEvent;
import android.view.View;

class PlayTouchListener implements View.OnTouchListener {
    final SelfieShareActivity activity;

    PlayTouchListener(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    /**
     * Toggles playback once a tap, on the press; returning false leaves the event to the view.
     */
    public boolean onTouch(View view, MotionEvent motionEvent) {
        if (motionEvent.getActionMasked() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        if (!this.activity.shareVideo.isPlaying()) {
            this.activity.playVideo();
        } else {
            this.activity.pauseVideo();
        }
        return false;
    }
}
