/*
 * Holds one process-wide preview size: getInstance lazily makes the shared object, setPreviewSize
 * overwrites it, and readers such as the renderer get whatever size was last stored.
 */
package com.evlarix.selfiecam.processing;

/**
 * The camera preview size, set by the camera controller; 640x480 until a camera is open.
 */
public class ProcessingSettings {

    private static ProcessingSettings instance;

    private int previewWidth = 640;
    private int previewHeight = 480;

    public static ProcessingSettings getInstance() {
        if (instance == null) instance = new ProcessingSettings();
        return instance;
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    /**
     * There is no range check: zero or negative sizes are stored as given.
     */
    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }
}
