/*
 * When processing starts, sizes the activity's filter surface to the preview width and height from
 * the ProcessingSettings singleton. It passes a RenderReadyListener, which sets the activity's
 * readyForFilter flag once rendering reports ready.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.processing.ProcessingCallback;
import com.evlarix.selfiecam.processing.ProcessingSettings;

class ProcessingStartListener implements ProcessingCallback {
    final CameraActivity activity;

    ProcessingStartListener(CameraActivity activity){
        this.activity = activity;
    }

    @Override
    public void onProcessingStarted() {
        activity.filterSurface.setPreviewSize(ProcessingSettings.getInstance().getPreviewWidth(),
                ProcessingSettings.getInstance().getPreviewHeight(), new RenderReadyListener(this));
    }
}
