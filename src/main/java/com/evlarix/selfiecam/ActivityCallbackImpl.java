package com.evlarix.selfiecam;

/**
 * When sharing reports done, the share slide is hidden.
 */
class ActivityCallbackImpl implements ShareCallback {
    final SelfieShareActivity activity;

    ActivityCallbackImpl(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    @Override
    public void onDone() {
        this.activity.hideShareSlide();
    }
}
