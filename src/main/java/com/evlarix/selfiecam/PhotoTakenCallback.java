/*
 * Bitmap listener for one photo capture; it logs to Crashlytics and hands the bitmap, through the
 * owning controls listener, to CameraActivity.onBitmapReady, which opens the share screen.
 */
package com.evlarix.selfiecam;

import android.graphics.Bitmap;

import com.crashlytics.android.Crashlytics;
import com.evlarix.selfiecam.rendering.BitmapListener;

class PhotoTakenCallback implements BitmapListener {
    final CameraControlsListener controls;

    PhotoTakenCallback(CameraControlsListener controls) {
        this.controls = controls;
    }

    @Override
    public void onBitmapReady(Bitmap result) {
        Crashlytics.log("Photo taken");
        controls.activity.onBitmapReady(result);
    }
}
