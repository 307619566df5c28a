package com.evlarix.selfiecam;

import android.animation.Animator;

class FadeOutListener implements Animator.AnimatorListener {
    final FadeOutTask task;

    FadeOutListener(FadeOutTask fadeOutTask) {
        this.task = fadeOutTask;
    }

    public void onAnimationCancel(Animator animator) {
    }

    /**
     * 8 is View.GONE; the drawable is also cleared, so no stale image remains once hidden.
     */
    public void onAnimationEnd(Animator animator) {
        this.task.activity.faceOutline.setVisibility(8);
        this.task.activity.faceOutline.setImageDrawable(null);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
