/*
 * Plain holder for one share target: its icon, launch intent, label, package name and the score
 * that ShareItemComparator sorts by.
 */
package com.evlarix.selfiecam;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class ShareItem {
    final SelfieShareActivity activity;
    public Drawable icon;
    public Intent intent;
    public String label;
    public String packageName;
    public int score;

    public ShareItem(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }
}
