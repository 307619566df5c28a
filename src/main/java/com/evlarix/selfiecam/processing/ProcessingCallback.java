/*
 * A single-method listener that callers supply to hear when processing begins.
 */
package com.evlarix.selfiecam.processing;

/**
 * Told on the main thread once a selected filter has been handed to the surface.
 */
public interface ProcessingCallback {
    void onProcessingStarted();
}
