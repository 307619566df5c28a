/*
 * Callback passed along with new frame data or a preview size, for the renderer to signal that it
 * is ready.
 */
package com.evlarix.selfiecam.rendering;

public interface ReadyListener {
    void onReady();
}
