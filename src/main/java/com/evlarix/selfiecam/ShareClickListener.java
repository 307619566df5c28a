/*
 * Works like ItemClickListener, but also calls CounterPrefs.incrementShareCounter before updating
 * the per-package count, so a click here also advances the counter that CounterPrefs keeps.
 */
package com.evlarix.selfiecam;

import android.content.SharedPreferences;
import android.view.View;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.ShareEvent;
import com.evlarix.selfiecam.utils.AnalyticsTracker;
import com.evlarix.selfiecam.utils.CounterPrefs;

/**
 * Logs the chosen target, bumps the share counter and that app's use count, then launches its
 * intent.
 */
class ShareClickListener implements View.OnClickListener {
    final SelfieShareActivity activity;
    final ShareItem item;
    final SharedPreferences preferences;

    ShareClickListener(SelfieShareActivity selfieShareActivity, ShareItem shareItem, SharedPreferences sharedPreferences) {
        this.activity = selfieShareActivity;
        this.item = shareItem;
        this.preferences = sharedPreferences;
    }

    public void onClick(View v) {
        Answers.getInstance().logShare(new ShareEvent().putMethod(this.item.packageName).putContentName(this.item.label).putContentType(this.activity.isVideo ? "video" : "image"));
        AnalyticsTracker.sendEventWithLabel(this.activity, "share", this.activity.isVideo ? "video" : "image", this.item.label);
        CounterPrefs.incrementShareCounter(this.activity);
        SharedPreferences.Editor editor;
        if (this.activity.isVideo) {
            // The key joins a media-type prefix with the package name, so video shares to package
            // p read and write "favsVideo_p"; a missing key reads as 0, so the first share stores
            // 1.
            int count = this.preferences.getInt("favsVideo_" + this.item.packageName, 0);
            count++;
            editor = this.preferences.edit();
            editor.putInt("favsVideo_" + this.item.packageName, count);
            // commit writes synchronously, so the new count is stored before the intent is
            // launched, even if the activity is then stopped.
            editor.commit();
        } else {
            int count = this.preferences.getInt("favsPhoto_" + this.item.packageName, 0);
            count++;
            editor = this.preferences.edit();
            editor.putInt("favsPhoto_" + this.item.packageName, count);
            editor.commit();
        }
        // 31233 is the request code for every share launch made by these listeners.
        this.activity.startActivityForResult(this.item.intent, 31233);
    }
}
