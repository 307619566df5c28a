/*
 * Hosts an OpenGL ES 2.0 view that owns one FilterRenderer and forwards frame data, preview size,
 * snapshot and recording requests to it. Both constructors create the renderer before any public
 * method can run, so every delegating method finds it set. Frames are drawn only on request rather
 * than continuously, and the GL context is kept across pauses. onPause and suspendRendering differ
 * only in the flag passed when the renderer releases its surface texture.
 */
package com.evlarix.selfiecam.rendering;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.evlarix.selfiecam.utils.TransformResult;
import com.evlarix.selfiecam.utils.Transformation;

public class FilterGLSurface extends GLSurfaceView {

    private FilterRenderer renderer;

    public FilterGLSurface(Context context) {
        super(context);
        initRenderer();
    }

    public FilterGLSurface(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRenderer();
    }

    private void initRenderer() {
        // The client version must be chosen before setRenderer, because the GL thread creates its
        // context from it.
        setEGLContextClientVersion(2);
        setPreserveEGLContextOnPause(true);
        renderer = new FilterRenderer(getContext(), this);
        setRenderer(renderer);
        // This is allowed only after setRenderer; in this mode a frame is drawn only after
        // requestRender or a surface change.
        setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    public void setTransformation(TransformResult transformData, Transformation transformation, ReadyListener listener) {
        renderer.setFrameData(transformData, transformation, listener);
    }

    public void setPreviewSize(int width, int height, ReadyListener listener) {
        renderer.setPreviewSize(width, height, listener);
    }

    public void setBitmapListener(BitmapListener listener) {
        renderer.setSnapshotListener(listener);
    }

    public void setVideoRecordingListener(RecordingListener listener) {
        renderer.setRecordListener(listener);
    }

    public void toggleRecording() {
        renderer.toggleRecording();
    }

    public void stopRecording() {
        renderer.stopRecording();
    }

    public void pauseRecording() {
        renderer.pauseRecording();
    }

    public boolean isRecording() {
        return renderer.isRecording();
    }

    public long getRecordingTime() {
        return renderer.getRecordDurationMillis();
    }

    public void attachSurfaceTexture() {
        renderer.attachSurfaceTexture();
    }

    public long getFrameCountFromLastCheck() {
        return renderer.takeFrameCount();
    }

    public void suspendRendering() {
        super.onPause();
        renderer.releaseSurfaceTexture(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        renderer.releaseSurfaceTexture(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        renderer.resume();
    }
}
