/*
 * Renders each camera frame by looking up, for every output pixel, a camera texture position
 * stored in a map texture, then draws the result letterboxed into the GL surface. Camera frames
 * arrive through a SurfaceTexture whose listener requests a draw. New maps come from other threads
 * through the volatile map and mapVersion pair and are uploaded lazily on the GL thread. Each draw
 * also serves a pending one-shot snapshot and, while a recorder exists, draws the same picture
 * again at its unscaled size into the recorder's surface. Recorder, start time and frame count
 * change together under recordLock.
 */
package com.evlarix.selfiecam.rendering;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.evlarix.selfiecam.core.CameraController;
import com.evlarix.selfiecam.processing.ProcessingSettings;
import com.evlarix.selfiecam.utils.TransformResult;
import com.evlarix.selfiecam.utils.Transformation;
import com.evlarix.selfiecam.video.VideoRecorder;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Draws the camera picture through the current filter's UV map, fitted to the upright preview
 * size. Also takes snapshots and feeds the video recorder from the GL thread.
 */
public class FilterRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    /**
     * Maps the full-screen quad to map coordinates: screen x from −1 to 1 becomes 0 to 1, and y is
     * flipped so the top edge reads map row 0; e.g. the top-left corner (−1, 1) gives (0, 0).
     */
    private static final String VERTEX_SHADER = "attribute vec2 aPos;\nvarying vec2 vMap;\n"
            + "void main() {\n  vMap = vec2(aPos.x + 1.0, 1.0 - aPos.y) * 0.5;\n  gl_Position = vec4(aPos, 0.0, 1.0);\n}\n";
    // The map texel holds u and v as 16-bit little-endian numbers (see the native step).
    private static final String FRAGMENT_SHADER = "#extension GL_OES_EGL_image_external : require\n"
            + "precision highp float;\nvarying vec2 vMap;\nuniform sampler2D uMap;\n"
            + "uniform samplerExternalOES uCamera;\nuniform mat4 uCamMatrix;\n"
            + "void main() {\n  vec4 t = texture2D(uMap, vMap) * 255.0;\n"
            + "  vec2 uv = vec2(t.r + t.g * 256.0, t.b + t.a * 256.0) / 65535.0;\n"
            + "  gl_FragColor = texture2D(uCamera, (uCamMatrix * vec4(uv, 0.0, 1.0)).xy);\n}\n";

    private final Context context;
    private final FilterGLSurface surface;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Eight floats (32 bytes) hold four x, y corners of a strip covering the whole viewport, in
     * direct native-order memory as glVertexAttribPointer needs.
     */
    private final FloatBuffer quad = ByteBuffer.allocateDirect(32).order(ByteOrder.nativeOrder()).asFloatBuffer();

    // GL thread state
    private int program, aPos, uMap, uCamera, uCamMatrix, cameraTexture, mapTexture;
    /**
     * uploadedVersion is the mapVersion whose buffer now sits in mapTexture; −1 means none, and
     * draw does nothing until it is 0 or more.
     */
    private int surfaceWidth, surfaceHeight, previewWidth, previewHeight, uploadedVersion = -1;
    /**
     * texMatrix comes from the SurfaceTexture each frame; camMatrix = texMatrix × orientMatrix is
     * what the shader receives.
     */
    private final float[] texMatrix = new float[16], orientMatrix = new float[16], camMatrix = new float[16];
    /**
     * Volatile because attachSurfaceTexture and releaseSurfaceTexture read or replace it from
     * outside the GL thread.
     */
    private volatile SurfaceTexture surfaceTexture;

    /**
     * Written by setFrameData on any thread and read on the GL thread; mapVersion starts at −1, so
     * the first map becomes version 0.
     */
    private volatile TransformResult map;
    private volatile int mapVersion = -1;
    /**
     * A pending one-shot request; snapshot clears it before reading pixels, so each request yields
     * one bitmap.
     */
    private volatile BitmapListener snapshotListener;

    // recording: recorder, recordStart and frameCount are guarded by recordLock
    private final Object recordLock = new Object();
    private volatile VideoRecorder recorder;
    private RecordingListener recordListener;
    private long recordStart, frameCount;

    public FilterRenderer(Context context, FilterGLSurface surface) {
        this.context = context;
        this.surface = surface;
        quad.put(new float[]{-1, -1, 1, -1, -1, 1, 1, 1}).position(0);
        // Starts from whatever size the settings hold now; later changes arrive through
        // setPreviewSize.
        previewWidth = ProcessingSettings.getInstance().getPreviewWidth();
        previewHeight = ProcessingSettings.getInstance().getPreviewHeight();
        // Identity until the first camera frame supplies a real transform.
        Matrix.setIdentityM(texMatrix, 0);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, ShaderUtils.compileShader(GLES20.GL_VERTEX_SHADER, VERTEX_SHADER));
        GLES20.glAttachShader(program, ShaderUtils.compileShader(GLES20.GL_FRAGMENT_SHADER, FRAGMENT_SHADER));
        GLES20.glLinkProgram(program);
        aPos = GLES20.glGetAttribLocation(program, "aPos");
        uMap = GLES20.glGetUniformLocation(program, "uMap");
        uCamera = GLES20.glGetUniformLocation(program, "uCamera");
        uCamMatrix = GLES20.glGetUniformLocation(program, "uCamMatrix");
        int[] textures = new int[2];
        GLES20.glGenTextures(2, textures, 0);
        cameraTexture = textures[0];
        mapTexture = textures[1];
        setupTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture, GLES20.GL_LINEAR);
        // The map uses nearest filtering so its byte pairs are never blended between texels, which
        // would mix low and high bytes into wrong 16-bit values.
        setupTexture(GLES20.GL_TEXTURE_2D, mapTexture, GLES20.GL_NEAREST);
        // The map texture is new and empty, so the current map must be uploaded again on the next
        // draw.
        uploadedVersion = -1;
        // A new context: the old SurfaceTexture's texture is gone; onSurfaceChanged makes a new one.
        if (surfaceTexture != null) {
            // The camera is detached before release so it no longer feeds a released texture.
            CameraController.getInstance().setSurfaceTexture(null);
            surfaceTexture.release();
            surfaceTexture = null;
        }
    }

    private static void setupTexture(int target, int texture, int filter) {
        GLES20.glBindTexture(target, texture);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(target, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        surfaceWidth = width;
        surfaceHeight = height;
        // Null on first start, after a new context, or after releaseSurfaceTexture; a size change
        // alone keeps the existing texture.
        if (surfaceTexture == null) {
            SurfaceTexture texture = new SurfaceTexture(cameraTexture);
            texture.setOnFrameAvailableListener(this);
            surfaceTexture = texture;
            CameraController.getInstance().setSurfaceTexture(texture);
        }
    }

    @Override
    public void onFrameAvailable(SurfaceTexture texture) {
        // May run off the GL thread; it only asks for a draw, and the frame itself is latched
        // later by updateTexImage on the GL thread.
        surface.requestRender();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        SurfaceTexture texture = surfaceTexture;
        if (texture != null) {
            // Binds the newest camera frame to cameraTexture; it needs the GL context current,
            // which holds here.
            texture.updateTexImage();
            texture.getTransformMatrix(texMatrix);
        }
        // Version is read before map: setFrameData writes map first, so a new version always comes
        // with its buffer, and an older version with a newer buffer only causes one extra upload
        // on the next frame.
        int version = mapVersion;
        TransformResult m = map;
        if (m != null && version != uploadedVersion) {
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture);
            // Rewound because glTexImage2D reads from the buffer's current position.
            m.buffer.position(0);
            GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, m.width, m.height, 0,
                    GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, m.buffer);
            uploadedVersion = version;
        }
        int orientation = CameraController.getInstance().getOrientation();
        updateCameraMatrix(orientation, CameraController.getInstance().isFrontFacing());
        // A turn of 90 or 270 swaps width and height; e.g. a 640 × 480 preview at 90 gives a 480 ×
        // 640 upright picture.
        boolean turned = orientation % 180 != 0;
        int pictureWidth = turned ? previewHeight : previewWidth;
        int pictureHeight = turned ? previewWidth : previewHeight;

        GLES20.glViewport(0, 0, surfaceWidth, surfaceHeight);
        GLES20.glClearColor(0, 0, 0, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Fits the whole picture inside the surface while keeping its shape; e.g. surface 1080 ×
        // 1920 and picture 480 × 640 give scale = min(2.25, 3) = 2.25, so w = 1080, h = 1440, x =
        // 0 and y = 240, with black bars above and below.
        float scale = Math.min(surfaceWidth / (float) pictureWidth, surfaceHeight / (float) pictureHeight);
        int w = Math.round(pictureWidth * scale), h = Math.round(pictureHeight * scale);
        int x = (surfaceWidth - w) / 2, y = (surfaceHeight - h) / 2;
        draw(x, y, w, h);
        // The snapshot reads back just the drawn rectangle, before the recording draw switches
        // surfaces.
        if (w > 0 && h > 0 && snapshotListener != null) snapshot(x, y, w, h);

        synchronized (recordLock) {
            // With no recorder, both encoding and the recorded-frame callback are skipped.
            if (recorder == null) return;
            // The recorder gets the picture at its own size, not the screen size; a false from
            // beginFrame skips drawing, but the frame is still counted.
            if (recorder.beginFrame(pictureWidth, pictureHeight)) {
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                draw(0, 0, pictureWidth, pictureHeight);
                recorder.endFrame();
            }
            frameCount++;
        }
        // Called outside the lock, on the GL thread.
        if (recordListener != null) recordListener.onFrameRecorded();
    }

    /** Camera matrix: upright picture (u, v from the top left, mirrored for the front camera) to camera texture. */
    private void updateCameraMatrix(int orientation, boolean mirror) {
        // a, b: place in the unturned camera picture, from its top left, as a0*u + a1*v + a2
        float[] a, b;
        // Example at 90: a = v and b = 1 − u, so the upright top-left (0, 0) comes from camera
        // column 0, bottom row.
        switch (orientation) {
            case 90: a = new float[]{0, 1, 0}; b = new float[]{-1, 0, 1}; break;
            case 180: a = new float[]{-1, 0, 1}; b = new float[]{0, -1, 1}; break;
            case 270: a = new float[]{0, -1, 1}; b = new float[]{1, 0, 0}; break;
            default: a = new float[]{1, 0, 0}; b = new float[]{0, 1, 0}; break;
        }
        // Mirroring replaces u with 1 − u: a0(1 − u) + a1 v + a2 = −a0 u + a1 v + (a0 + a2), and
        // likewise for b.
        if (mirror) {
            a[2] += a[0]; a[0] = -a[0];
            b[2] += b[0]; b[0] = -b[0];
        }
        Matrix.setIdentityM(orientMatrix, 0);
        // Column-major layout: indices 0, 4 and 12 hold row 0's u, v and constant terms, so s = a0
        // u + a1 v + a2.
        orientMatrix[0] = a[0]; orientMatrix[4] = a[1]; orientMatrix[12] = a[2];
        // texture t runs from the bottom
        orientMatrix[1] = -b[0]; orientMatrix[5] = -b[1]; orientMatrix[13] = 1 - b[2];
        // Orientation is applied first, then the SurfaceTexture transform; at orientation 0
        // without mirroring, s = u and t = 1 − v before texMatrix.
        Matrix.multiplyMM(camMatrix, 0, texMatrix, 0, orientMatrix, 0);
    }

    /**
     * Sets viewport, program, texture units and uniforms on every call because it also runs in the
     * recorder's context, which shares the program and textures but keeps its own bindings.
     */
    private void draw(int x, int y, int width, int height) {
        // Until a map has been uploaded there is nothing to look up, so only the clear shows.
        if (uploadedVersion < 0) return;
        GLES20.glViewport(x, y, width, height);
        GLES20.glUseProgram(program);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, cameraTexture);
        GLES20.glUniform1i(uCamera, 0);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mapTexture);
        GLES20.glUniform1i(uMap, 1);
        GLES20.glUniformMatrix4fv(uCamMatrix, 1, false, camMatrix, 0);
        GLES20.glVertexAttribPointer(aPos, 2, GLES20.GL_FLOAT, false, 0, quad);
        GLES20.glEnableVertexAttribArray(aPos);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    private void snapshot(int x, int y, int width, int height) {
        final BitmapListener listener = snapshotListener;
        snapshotListener = null;
        // Four bytes per RGBA pixel; width and height are on-screen sizes, so the snapshot has
        // screen resolution.
        ByteBuffer pixels = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.nativeOrder());
        GLES20.glReadPixels(x, y, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
        Bitmap raw = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // ARGB_8888 stores bytes in R, G, B, A order, which matches the GL_RGBA read.
        raw.copyPixelsFromBuffer(pixels);
        android.graphics.Matrix flip = new android.graphics.Matrix();
        // glReadPixels returns rows bottom first, so the image is flipped vertically.
        flip.preScale(1, -1);
        final Bitmap bitmap = Bitmap.createBitmap(raw, 0, 0, width, height, flip, false);
        // The listener receives the bitmap on the main thread.
        mainHandler.post(() -> listener.onBitmapReady(bitmap));
    }

    public void setFrameData(TransformResult result, Transformation transformation, ReadyListener listener) {
        // The map is stored before the version bump, which onDrawFrame relies on.
        map = result;
        mapVersion++;
        surface.requestRender();
        // onReady runs at once on the calling thread, before the GL thread has uploaded the map.
        if (listener != null) listener.onReady();
    }

    /** Takes the preview size on the GL thread, then tells the listener on the main thread. */
    public void setPreviewSize(final int width, final int height, final ReadyListener listener) {
        // The preview fields are plain GL-thread state, so they change only inside an event run on
        // that thread.
        surface.queueEvent(() -> {
            previewWidth = width;
            previewHeight = height;
            if (listener != null) mainHandler.post(listener::onReady);
        });
        surface.requestRender();
    }

    public void setSnapshotListener(BitmapListener listener) {
        snapshotListener = listener;
        // Forces a draw so the snapshot is taken even if no camera frame arrives.
        surface.requestRender();
    }

    /** Hands the SurfaceTexture to the camera again (after the camera was turned). */
    public void attachSurfaceTexture() {
        SurfaceTexture texture = surfaceTexture;
        if (texture != null) CameraController.getInstance().setSurfaceTexture(texture);
    }

    /** Called with the GL thread paused; a stop (not restarting) lets the SurfaceTexture go. */
    public void releaseSurfaceTexture(boolean restarting) {
        SurfaceTexture texture = surfaceTexture;
        // While restarting, the texture is kept and handed back later through
        // attachSurfaceTexture; otherwise it is dropped, and onSurfaceChanged makes a new one.
        if (restarting || texture == null) return;
        surfaceTexture = null;
        // Same order as in onSurfaceCreated: detach the camera, then release.
        CameraController.getInstance().setSurfaceTexture(null);
        texture.release();
    }

    public void resume() {
        // Asks for one draw so the screen is redrawn even before new camera frames arrive.
        surface.requestRender();
    }

    public void setRecordListener(RecordingListener listener) {
        recordListener = listener;
    }

    public void toggleRecording() {
        if (isRecording()) {
            stopRecording();
            return;
        }
        // The VideoRecorder constructor opens the muxer and starts the audio thread; start time
        // and count are reset with it, so onDrawFrame never sees a new recorder with old counters.
        synchronized (recordLock) {
            recorder = new VideoRecorder(context);
            recordStart = SystemClock.elapsedRealtime();
            frameCount = 0;
        }
        if (recordListener != null) recordListener.onRecordingStarted();
        // The encoder is set up in the first beginFrame, so a draw is requested right away.
        surface.requestRender();
    }

    public void stopRecording() {
        finishRecording(false);
    }

    /** Cuts the recording (the activity stops). */
    public void pauseRecording() {
        finishRecording(true);
    }

    private void finishRecording(boolean cut) {
        VideoRecorder finished;
        // The recorder is taken out under the lock but finished outside it, because finish waits
        // for the audio thread and the encoder; onDrawFrame sees null at once and stops drawing
        // into it.
        synchronized (recordLock) {
            finished = recorder;
            recorder = null;
        }
        // A second stop, or a stop with no recording, does nothing.
        if (finished == null) return;
        finished.finish();
        if (recordListener != null) recordListener.onRecordingFinished(cut);
    }

    public boolean isRecording() {
        return recorder != null;
    }

    public long getRecordDurationMillis() {
        synchronized (recordLock) {
            // Returns 0 when not recording; otherwise the milliseconds since toggleRecording on
            // the elapsedRealtime clock, which keeps counting in deep sleep.
            return recorder == null ? 0 : SystemClock.elapsedRealtime() - recordStart;
        }
    }

    /** Frames recorded since the last call. */
    public long takeFrameCount() {
        synchronized (recordLock) {
            // Resetting on read lets a caller poll at fixed intervals; e.g. 15 frames read after
            // half a second means about 30 frames per second.
            long count = frameCount;
            frameCount = 0;
            return count;
        }
    }
}
