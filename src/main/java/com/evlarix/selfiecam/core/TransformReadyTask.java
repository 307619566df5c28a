/*
 * Built by TransformTask with the result it has just produced. It reads the surface from
 * FilterManager when it runs, so the surface of the most recently attached activity gets the
 * result.
 */
package com.evlarix.selfiecam.core;

import com.evlarix.selfiecam.utils.TransformResult;

/**
 * Main-thread step of a selection: gives the result to the surface, then tells the caller.
 */
class TransformReadyTask implements Runnable {
    final TransformTask owner;
    final TransformResult result;

    TransformReadyTask(TransformTask owner, TransformResult result) {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run() {
        owner.owner.surface.setTransformation(result, owner.filter, null);
        owner.callback.onProcessingStarted();
    }
}
