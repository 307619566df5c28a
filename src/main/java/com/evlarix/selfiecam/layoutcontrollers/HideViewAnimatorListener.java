/*
 * Listener that BottomBarController.animateVisibility attaches to each fade-out. When the fade
 * ends it sets the given view to GONE, so the faded view stops taking layout space.
 */
package com.evlarix.selfiecam.layoutcontrollers;

import android.animation.Animator;
import android.view.View;

class HideViewAnimatorListener implements Animator.AnimatorListener {
    private final View view;
    private final BottomBarController controller;

    HideViewAnimatorListener(BottomBarController controller, View view) {
        this.controller = controller;
        this.view = view;
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        this.view.setVisibility(View.GONE);
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }
}
