/*
 * Click handler for one share target: it logs the share as video or image to both analytics
 * services, adds one to that package's use count in the given preferences, then starts the
 * target's intent for a result.
 */
package com.evlarix.selfiecam;

import android.content.SharedPreferences;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.evlarix.selfiecam.utils.AnalyticsTracker;

/**
 * Same as ShareClickListener, except the share counter is not incremented here.
 */
class ItemClickListener implements View.OnClickListener {
    final SelfieShareActivity activity;
    final ShareItem item;
    final SharedPreferences preferences;

    ItemClickListener(SelfieShareActivity selfieShareActivity, ShareItem shareItem, SharedPreferences sharedPreferences) {
        this.activity = selfieShareActivity;
        this.item = shareItem;
        this.preferences = sharedPreferences;
    }

    public void onClick(View v) {
        Answers.getInstance().logShare(new ShareEvent().putMethod(this.item.packageName).putContentName(this.item.label).putContentType(this.activity.isVideo ? "video" : "image"));
        AnalyticsTracker.sendEventWithLabel(this.activity, "share", this.activity.isVideo ? "video" : "image", this.item.label);
        SharedPreferences.Editor editor;
        if (this.activity.isVideo) {
            // Counts are kept per package and per media type, so video and photo uses are counted
            // apart; a missing key reads as 0, so the first video share to package p stores 1
            // under "favsVideo_p".
            int count = this.preferences.getInt("favsVideo_" + this.item.packageName, 0);
            count++;
            editor = this.preferences.edit();
            editor.putInt("favsVideo_" + this.item.packageName, count);
            // commit writes synchronously, so the new count is stored before the share intent is
            // launched.
            editor.commit();
        } else {
            int count = this.preferences.getInt("favsPhoto_" + this.item.packageName, 0);
            count++;
            editor = this.preferences.edit();
            editor.putInt("favsPhoto_" + this.item.packageName, count);
            editor.commit();
        }
        // ShareClickListener launches with the same request code 31233, so results from both
        // listeners arrive under one code.
        this.activity.startActivityForResult(this.item.intent, 31233);
    }
}
