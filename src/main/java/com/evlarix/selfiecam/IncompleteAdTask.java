/*
 * Runs on the main handler when a rewarded video is not watched to the end: it hides the ad
 * progress, tells the user the video was interrupted, and logs the reason to both analytics
 * services.
 */
package com.evlarix.selfiecam;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.evlarix.selfiecam.utils.AnalyticsTracker;

class IncompleteAdTask implements Runnable {
    final IncentiveResultListener owner;
    final String tag;

    IncompleteAdTask(IncentiveResultListener incentiveResultListener, String tag) {
        this.owner = incentiveResultListener;
        this.tag = tag;
    }

    public void run() {
        this.owner.activity.hideAdProgress();
        this.owner.activity.showMessageRes(R.string.videoAdWasInterrupted);
        // A null tag is reported as "_".
        Answers.getInstance().logCustom(new CustomEvent("AD not completed").putCustomAttribute("reason", this.tag == null ? "_" : this.tag));
        AnalyticsTracker.sendEventWithLabel(this.owner.activity, "ads", "AD not completed", this.tag == null ? "_" : this.tag);
    }
}
