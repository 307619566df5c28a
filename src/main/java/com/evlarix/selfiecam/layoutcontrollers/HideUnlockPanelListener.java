/*
 * Listener that BottomBarController.setUnlockPanelVisible(false) attaches to the locked-filter
 * panel's fade-out. When the fade ends it sets the panel and the lock watermark to GONE through
 * the controller's package-private fields.
 */
package com.evlarix.selfiecam.layoutcontrollers;

import android.animation.Animator;
import android.view.View;

class HideUnlockPanelListener implements Animator.AnimatorListener {
    private final BottomBarController controller;

    HideUnlockPanelListener(BottomBarController controller) {
        this.controller = controller;
    }

    public void onAnimationStart(Animator animator) {
    }

    public void onAnimationEnd(Animator animator) {
        this.controller.lockedFilterLayout.setVisibility(View.GONE);
        this.controller.lockWatermark.setVisibility(View.GONE);
    }

    public void onAnimationCancel(Animator animator) {
    }

    public void onAnimationRepeat(Animator animator) {
    }
}
