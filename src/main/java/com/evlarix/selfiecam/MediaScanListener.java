/*
 * Scan-completion callback for the media scanner; nothing is done once a path has been scanned.
 */
package com.evlarix.selfiecam;

import android.media.MediaScannerConnection;
import android.net.Uri;

class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    final SelfieShareActivity activity;

    MediaScanListener(SelfieShareActivity selfieShareActivity) {
        this.activity = selfieShareActivity;
    }

    public void onScanCompleted(String path, Uri uri) {
    }
}
