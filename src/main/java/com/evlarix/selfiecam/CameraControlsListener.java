/*
 * Handles the bottom bar's photo and video presses for CameraActivity. A photo press sets
 * photoInProgress and registers PhotoTakenCallback on the surface, so repeated presses are ignored
 * until onResume clears the flag. A video press is accepted when nothing is recording or after at
 * least 4 recorded frames; it then resets the frame count and posts the audio permission request
 * to mainHandler.
 */
package com.evlarix.selfiecam;

import com.crashlytics.android.Crashlytics;
import com.evlarix.selfiecam.layoutcontrollers.BottomBarActionListener;

class CameraControlsListener implements BottomBarActionListener {
    final CameraActivity activity;

    CameraControlsListener(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPhotoSelected() {
        Crashlytics.log("Take photo click " + activity.photoInProgress);
        if (!activity.photoInProgress) {
            activity.photoInProgress = true;
            activity.filterSurface.setBitmapListener(new PhotoTakenCallback(this));
        }
    }

    @Override
    public void onVideoSelected() {
        Crashlytics.log("Make video click. Frame count:" + activity.recordingFrames + " Is recording:" + activity.filterSurface.isRecording());
        if (!activity.filterSurface.isRecording() || activity.recordingFrames >= 4) {
            activity.recordingFrames = 0;
            activity.mainHandler.post(new RequestAudioPermissionRunnable(this));
        }
    }
}
