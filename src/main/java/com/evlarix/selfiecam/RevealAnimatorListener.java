/*
 * Chains a second animation onto a first: when the first animator ends, the given ImageView
 * returns to full opacity and full scale over 350 ms with an overshoot, so it briefly grows past
 * 1.0 before settling.
 */
package com.evlarix.selfiecam;

import android.animation.Animator;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

class RevealAnimatorListener implements Animator.AnimatorListener {
    final SelfieShareActivity activity;
    final ImageView view;

    RevealAnimatorListener(SelfieShareActivity selfieShareActivity, ImageView imageView) {
        this.activity = selfieShareActivity;
        this.view = imageView;
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        view.animate().alpha(1.0f).setDuration(350).scaleX(1.0f).scaleY(1.0f).setInterpolator(new OvershootInterpolator()).start();
    }

    public void onAnimationRepeat(Animator animator) {
    }

    public void onAnimationStart(Animator animator) {
    }
}
