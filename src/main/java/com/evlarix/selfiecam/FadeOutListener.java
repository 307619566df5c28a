/*
 * Finishes the face-outline fade that FadeOutTask starts: when the alpha animation ends, the
 * outline on the task's CameraActivity is hidden.
 */
package com.evlarix.selfiecam;

import android.animation.Animator;
import android.view.View;

class FadeOutListener implements Animator.AnimatorListener {
    final FadeOutTask task;

    FadeOutListener(FadeOutTask fadeOutTask) {
        this.task = fadeOutTask;
    }

    public void onAnimationCancel(Animator animator) {
    }

    /**
     * The drawable is also cleared, so no stale image remains once hidden.
     */
    public void onAnimationEnd(Animator animator) {
        // GONE rather than INVISIBLE, so the outline also stops taking space in the layout.
        this.task.activity.faceOutline.setVisibility(View.GONE);
        this.task.activity.faceOutline.setImageDrawable(null);
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
