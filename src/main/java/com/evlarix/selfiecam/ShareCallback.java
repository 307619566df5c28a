package com.evlarix.selfiecam;

/**
 * Notified once sharing is finished; HideShareSlideCallback then hides the share slide.
 */
public interface ShareCallback {
    void onDone();
}
