package com.evlarix.selfiecam;

import com.evlarix.selfiecam.rendering.ReadyListener;

/**
 * When rendering is ready, this only sets the activity's readyForFilter flag.
 */
class RenderReadyListener implements ReadyListener {

    final ProcessingStartListener parent;

    RenderReadyListener(ProcessingStartListener parent){
        this.parent = parent;
    }

    @Override
    public void onReady() {
        parent.activity.readyForFilter = true;
    }
}
