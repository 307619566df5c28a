/*
 * Completion callback that links a MediaPlayer's end of playback to SelfieShareActivity's
 * replayButton, holding no state beyond the activity reference.
 */
package com.evlarix.selfiecam;

import android.media.MediaPlayer;
import android.view.View;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SelfieShareActivity activity;

    PlaybackCompletionListener(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        // The replay button appears once playback reaches the end.
        this.activity.replayButton.setVisibility(View.VISIBLE);
    }
}
