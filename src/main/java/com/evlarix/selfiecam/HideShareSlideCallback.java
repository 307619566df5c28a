/*
 * Keeps no state besides the activity, so every completion it receives has the same effect of
 * closing the share slide.
 */
package com.evlarix.selfiecam;

/**
 * When sharing reports done, the share slide is hidden.
 */
class HideShareSlideCallback implements ShareCallback {
    final SelfieShareActivity activity;

    HideShareSlideCallback(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    @Override
    public void onDone() {
        this.activity.hideShareSlide();
    }
}
