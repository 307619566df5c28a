package com.evlarix.selfiecam;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
    final SelfieShareActivity activity;

    PlaybackCompletionListener(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        // 0 is View.VISIBLE; the replay button appears once playback reaches the end.
        this.activity.replayButton.setVisibility(0);
    }
}
