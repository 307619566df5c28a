/*
 * Owns the app's single android.hardware.Camera. open releases any earlier camera, picks an id and
 * the largest preview size within 1280x720, passes that size to ProcessingSettings and the GL
 * surface, and starts the preview. setSurfaceTexture may come before or after open: startPreview
 * uses whichever texture is current and restarts when it changes. Every public method is
 * synchronized on the singleton, so camera calls from the renderer and UI threads never
 * interleave.
 */
package com.evlarix.selfiecam.core;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import com.evlarix.selfiecam.CameraActivity;
import com.evlarix.selfiecam.R;
import com.evlarix.selfiecam.processing.ProcessingSettings;
import com.evlarix.selfiecam.rendering.FilterGLSurface;

import java.io.IOException;

/**
 * Opens the camera (front first), sizes its preview and previews into the SurfaceTexture the
 * renderer hands over.
 */
public class CameraController {

    private static final String TAG = "CameraController";
    private static CameraController instance;

    private Camera camera;
    /**
     * -1 until open picks one; the id survives release, so a later open reuses the same camera.
     */
    private int cameraId = -1;
    private int orientation;
    private boolean front;
    private SurfaceTexture texture;

    public static synchronized CameraController getInstance() {
        if (instance == null) instance = new CameraController();
        return instance;
    }

    public synchronized void open(CameraActivity activity) {
        release();
        int count = Camera.getNumberOfCameras();
        // With no camera, nothing opens and camera stays null, and the other methods then skip
        // their camera calls.
        if (count == 0) return;
        Camera.CameraInfo info = new Camera.CameraInfo();
        // An unset or out-of-range id is replaced by the first front-facing camera, or by camera 0
        // when none faces front.
        if (cameraId < 0 || cameraId >= count) {
            cameraId = 0;
            for (int i = 0; i < count; i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                    cameraId = i;
                    break;
                }
            }
        }
        Camera.getCameraInfo(cameraId, info);
        try {
            camera = Camera.open(cameraId);
        } catch (RuntimeException e) {
            Log.e(TAG, "Camera " + cameraId + " does not open", e);
            return;
        }
        orientation = info.orientation;
        front = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        for (Camera.Size s : params.getSupportedPreviewSizes()) {
            // Each size is compared by its longer and shorter edge, so 720x1280 fits as well as
            // 1280x720. Among the sizes that fit, the largest area wins: 1280x720 (921600) beats
            // 960x720 (691200).
            boolean fits = Math.max(s.width, s.height) <= 1280 && Math.min(s.width, s.height) <= 720;
            if (fits && (best == null || s.width * s.height > best.width * best.height)) best = s;
        }
        // When no size fits, the first listed size is used as it is.
        if (best == null) best = params.getSupportedPreviewSizes().get(0);
        params.setPreviewSize(best.width, best.height);
        camera.setParameters(params);
        ProcessingSettings.getInstance().setPreviewSize(best.width, best.height);
        ((FilterGLSurface) activity.findViewById(R.id.customGlSurface)).setPreviewSize(best.width, best.height, null);
        startPreview();
    }

    /** The renderer hands over its SurfaceTexture here (null when it lets it go). */
    public synchronized void setSurfaceTexture(SurfaceTexture surfaceTexture) {
        texture = surfaceTexture;
        if (camera != null) {
            camera.stopPreview();
            startPreview();
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewTexture(texture);
        } catch (IOException e) {
            Log.e(TAG, "Preview texture not set", e);
        }
        camera.startPreview();
    }

    public synchronized void rotateCamera(CameraActivity activity) {
        int count = Camera.getNumberOfCameras();
        if (count < 2) return;
        // Cycles through the ids, so with two cameras 0 becomes 1 and 1 becomes 0, then reopens
        // the camera, which also releases the old one.
        cameraId = (cameraId + 1) % count;
        open(activity);
    }

    public synchronized void release() {
        if (camera == null) return;
        camera.stopPreview();
        camera.release();
        camera = null;
    }

    /** Clockwise degrees that turn the camera picture upright. */
    public synchronized int getOrientation() {
        return orientation;
    }

    public synchronized boolean isFrontFacing() {
        return front;
    }
}
