/*
 * Posted after a rewarded video is completed: schedules UnlockAdTask for one second later, queues
 * the unlock message at once, and logs the unlock to both analytics services. Because both tasks
 * go to one handler, the message runs before the delayed unlock.
 */
package com.evlarix.selfiecam;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.evlarix.selfiecam.utils.AnalyticsTracker;

class UnlockSuccessTask implements Runnable {
    final IncentiveResultListener owner;

    UnlockSuccessTask(IncentiveResultListener incentiveResultListener) {
        this.owner = incentiveResultListener;
    }

    public void run() {
        this.owner.activity.mainHandler.postDelayed(new UnlockAdTask(this), 1000);
        this.owner.activity.mainHandler.post(new UnlockMessageTask(this));
        Answers.getInstance().logCustom(new CustomEvent("Filter unlocked with AD"));
        AnalyticsTracker.sendEvent(this.owner.activity, "ads", "Filter unlocked with AD");
    }
}
