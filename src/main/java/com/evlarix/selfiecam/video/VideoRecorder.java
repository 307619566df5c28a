/*
 * Records one clip as two separate outputs. A background thread writes microphone samples as raw
 * 16-bit mono PCM to pitch file 1. Meanwhile the renderer, on the GL thread, draws each frame into
 * an H.264 encoder's input surface between beginFrame and endFrame, and drain moves the encoded
 * data into an MP4 muxer writing pitch file 2. Both paths time themselves from startNanos, and
 * finish must be called once to stop the thread, end the stream and release everything.
 */
package com.evlarix.selfiecam.video;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * One recording: the microphone as raw PCM (pitch file 1) on its own thread, and the frames the
 * renderer draws into the encoder's input surface, muxed to an MP4 (pitch file 2).
 */
public class VideoRecorder implements Runnable {

    private static final String TAG = "VideoRecorder";
    /**
     * Samples per second; at 2 bytes per mono sample, that is 88200 bytes of PCM per second.
     */
    private static final int SAMPLE_RATE = 44100;

    public static File getPitchFile1(Context context) {
        return new File(context.getFilesDir(), "pitch1.pcm");
    }

    public static File getPitchFile2(Context context) {
        return new File(context.getFilesDir(), "pitch2.mp4");
    }

    public static File getVideoFile(Context context) {
        return new File(context.getFilesDir(), "video.mp4");
    }

    private final Context context;
    /**
     * Time zero for both the audio pacing and the video presentation timestamps.
     */
    private final long startNanos = System.nanoTime();
    private final Thread audioThread = new Thread(this, "VideoRecorderAudio");
    /**
     * Cleared by finish to end the audio loop; volatile because the audio thread reads it.
     */
    private volatile boolean running = true;

    // video, used on the GL thread
    private final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
    private MediaMuxer muxer;
    private MediaCodec codec;
    private int track;
    /**
     * muxing turns true once the muxer has a track and is started; videoTried makes the encoder
     * setup run only once, even if it failed.
     */
    private boolean muxing, videoTried;
    private EGLDisplay display;
    /**
     * The saved fields hold the renderer's current context and surfaces between beginFrame and
     * endFrame.
     */
    private EGLContext eglContext, savedContext;
    private EGLSurface eglSurface, savedDraw, savedRead;

    public VideoRecorder(Context context) {
        this.context = context;
        try {
            // If the muxer can't be created, the error is logged and no video is made, but sound
            // still records.
            muxer = new MediaMuxer(getPitchFile2(context).getPath(), MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "No muxer", e);
        }
        // The audio thread starts at once, so sound begins before the first video frame.
        audioThread.start();
    }

    /** Records the microphone to pitch file 1 until finish. */
    @Override
    public void run() {
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, 8192));
        byte[] buffer = new byte[4096];
        long written = 0;
        try (FileOutputStream out = new FileOutputStream(getPitchFile1(context))) {
            // If the microphone can't be opened, the output file is left empty and the thread
            // ends; finally still releases the AudioRecord.
            if (record.getState() != AudioRecord.STATE_INITIALIZED) return;
            record.startRecording();
            while (running) {
                // the sound stays no longer than the time recorded
                if (written >= (System.nanoTime() - startNanos) / 1000 * SAMPLE_RATE * 2 / 1000000) {
                    Thread.sleep(5);
                    continue;
                }
                int read = record.read(buffer, 0, buffer.length);
                // A negative read is an error code; the loop ends, and the file keeps what was
                // already written.
                if (read < 0) break;
                out.write(buffer, 0, read);
                written += read;
            }
            // Reached only when the loop ends normally; the stream itself is closed by
            // try-with-resources.
            record.stop();
        } catch (IOException | InterruptedException e) {
            Log.e(TAG, "Sound recording failed", e);
        } finally {
            record.release();
        }
    }

    /**
     * Makes the encoder's surface current, after setting it up on the first call; call on the GL
     * thread with the renderer's context current. False when there is no surface to draw into.
     */
    public boolean beginFrame(int width, int height) {
        // The encoder size is fixed by the first call; later calls with other sizes keep it.
        if (!videoTried) {
            videoTried = true;
            startVideo(width, height);
        }
        // There is no surface when the muxer or the encoder setup failed, and then every frame
        // returns false.
        if (eglSurface == null) return false;
        // The renderer's context and surfaces are saved so endFrame can make them current again.
        savedContext = EGL14.eglGetCurrentContext();
        savedDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        savedRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        return EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext);
    }

    /** Sends the drawn frame to the encoder and makes the renderer's surface current again. */
    public void endFrame() {
        // Timestamps are in nanoseconds since startNanos, the same clock the audio pacing uses.
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, System.nanoTime() - startNanos);
        // Swapping hands the drawn frame to the encoder.
        EGL14.eglSwapBuffers(display, eglSurface);
        EGL14.eglMakeCurrent(display, savedDraw, savedRead, savedContext);
        // A non-blocking drain after each frame keeps the encoder's output from filling up.
        drain(false);
    }

    private void startVideo(int width, int height) {
        if (muxer == null) return;
        try {
            MediaFormat format = MediaFormat.createVideoFormat("video/avc", width, height);
            // Surface input, 4 Mbit/s, 30 frames per second, and a key frame every second.
            format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            format.setInteger(MediaFormat.KEY_BIT_RATE, 4000000);
            format.setInteger(MediaFormat.KEY_FRAME_RATE, 30);
            format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
            codec = MediaCodec.createEncoderByType("video/avc");
            codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            // The input surface must be made after configure and before start.
            Surface input = codec.createInputSurface();
            codec.start();

            display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            int[] values = new int[2];
            // Major and minor versions land in values[0] and values[1]; the array is reused below
            // for the config count.
            EGL14.eglInitialize(display, values, 0, values, 1);
            int[] attributes = {EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1, EGL14.EGL_NONE};
            EGLConfig[] configs = new EGLConfig[1];
            EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, values, 0);
            // shares the renderer's context, so its program and textures serve here too
            eglContext = EGL14.eglCreateContext(display, configs[0], EGL14.eglGetCurrentContext(),
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // The window surface wraps the encoder's input surface, so swapping buffers on it
            // submits a frame.
            eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], input, new int[]{EGL14.EGL_NONE}, 0);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "No video encoder", e);
            // Releases whatever was made, including the muxer; eglSurface stays null, so
            // beginFrame returns false from then on.
            releaseVideo();
        }
    }

    /** Moves encoded frames to the muxer; at the end waits (a while) for the end of stream. */
    private void drain(boolean end) {
        // tries counts empty waits only at the end; at 10 ms each, the wait gives up after 51 of
        // them, about half a second.
        int tries = 0;
        while (true) {
            int index = codec.dequeueOutputBuffer(info, end ? 10000 : 0);
            // The format arrives once, before the first data; only then can the track be added and
            // the muxer started, and no data is written before that.
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                track = muxer.addTrack(codec.getOutputFormat());
                muxer.start();
                muxing = true;
            } else if (index >= 0) {
                ByteBuffer data = codec.getOutputBuffer(index);
                // Codec config buffers are skipped because the output format already carries them;
                // empty buffers are skipped too.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0 && muxing) {
                    // The muxer reads from position to limit, so both are set to the sample's
                    // range.
                    data.position(info.offset);
                    data.limit(info.offset + info.size);
                    muxer.writeSampleData(track, data, info);
                }
                codec.releaseOutputBuffer(index, false);
                // End of stream is the normal exit at the end of a recording.
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else if (index == MediaCodec.INFO_TRY_AGAIN_LATER && (!end || ++tries > 50)) {
                return;
            }
        }
    }

    /** Ends the recording: stops the sound, ends the video stream and closes both files. */
    public void finish() {
        // The audio loop is stopped first and joined, so the PCM file is closed when finish
        // returns.
        running = false;
        try {
            audioThread.join();
        } catch (InterruptedException e) {
            // The interrupt flag is kept set for the caller, and release goes on.
            Thread.currentThread().interrupt();
        }
        // Only when the encoder was set up: signal end of input, then drain until end of stream or
        // until the wait runs out.
        if (eglSurface != null) {
            try {
                codec.signalEndOfInputStream();
                drain(true);
            } catch (RuntimeException e) {
                Log.e(TAG, "Video end failed", e);
            }
        }
        releaseVideo();
    }

    private void releaseVideo() {
        // The fields are nulled after release, so a second call does nothing.
        if (eglSurface != null) EGL14.eglDestroySurface(display, eglSurface);
        if (eglContext != null) EGL14.eglDestroyContext(display, eglContext);
        eglSurface = null;
        eglContext = null;
        if (codec != null) {
            try {
                // A failing stop is logged so that release still runs.
                codec.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "Encoder stop failed", e);
            }
            codec.release();
            codec = null;
        }
        if (muxer != null) {
            try {
                // Only a started muxer is stopped, since stop on an unstarted MediaMuxer throws.
                if (muxing) muxer.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "Muxer stop failed", e);
            }
            muxer.release();
            muxer = null;
        }
        muxing = false;
    }
}
