/*
 * Runs on FilterManager's single worker thread. Passing lastResult in lets generateTransformation
 * reuse its buffer, and the new result is stored back before it is posted.
 */
package com.evlarix.selfiecam.core;

import android.os.Handler;
import android.os.Looper;

import com.evlarix.selfiecam.processing.ProcessingCallback;
import com.evlarix.selfiecam.utils.ImageTransformationUtils;
import com.evlarix.selfiecam.utils.Transformation;

/**
 * Worker-thread step of a selection: turns the filter's map into UV data, then posts the hand-over
 * to the main thread.
 */
class TransformTask implements Runnable {
    final FilterManager owner;
    final Transformation filter;
    final ProcessingCallback callback;

    TransformTask(FilterManager owner, Transformation filter, ProcessingCallback callback) {
        this.owner = owner;
        this.filter = filter;
        this.callback = callback;
    }

    @Override
    public void run() {
        owner.lastResult = ImageTransformationUtils.generateTransformation(filter, owner.lastResult);
        // The Handler is built on the main looper because the worker thread has no looper of its
        // own.
        new Handler(Looper.getMainLooper()).post(new TransformReadyTask(this, owner.lastResult));
    }
}
