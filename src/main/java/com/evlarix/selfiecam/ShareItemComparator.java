package com.evlarix.selfiecam;

import java.util.Comparator;

class ShareItemComparator implements Comparator {
    final SelfieShareActivity activity;

    ShareItemComparator(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public int compare(Object obj, Object obj2) {
        return compareByScore((ShareItem) obj, (ShareItem) obj2);
    }

    public int compareByScore(ShareItem shareItem, ShareItem shareItem2) {
        // Higher score sorts first; subtraction assumes scores small enough not to overflow int.
        return shareItem2.score - shareItem.score;
    }
}
