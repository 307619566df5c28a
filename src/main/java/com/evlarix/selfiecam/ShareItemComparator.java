/*
 * Orders share items by descending score: scores 5 and 2 give 2 − 5 = −3, so the item with 5 comes
 * first.
 */
package com.evlarix.selfiecam;

import java.util.Comparator;

class ShareItemComparator implements Comparator<ShareItem> {
    final SelfieShareActivity activity;

    ShareItemComparator(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public int compare(ShareItem shareItem, ShareItem shareItem2) {
        return compareByScore(shareItem, shareItem2);
    }

    public int compareByScore(ShareItem shareItem, ShareItem shareItem2) {
        return shareItem2.score - shareItem.score;
    }
}
