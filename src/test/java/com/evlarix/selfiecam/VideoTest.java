/*
 * Robolectric tests of recording a video on the camera screen and of the video share screen's
 * pitch choice, playback and saving. setUp registers an audio encoder that copies input to output.
 * It writes one second of a 1000 Hz sine as 16-bit little-endian PCM to pitch file 1 and a
 * seven-byte frame to pitch file 2, and registers that frame as the extractor's video track.
 * Because the encoder copies, an unchanged result is the frame followed by the PCM. frames()
 * advances a recording by driving the renderer on its own thread.
 */
package com.evlarix.selfiecam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaFormat;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.media.PitchProcessor;
import com.evlarix.selfiecam.rendering.FilterGLSurface;
import com.evlarix.selfiecam.rendering.FilterRenderer;
import com.evlarix.selfiecam.video.VideoRecorder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** Jobs 5 (record a video) and 8 (video share screen), and their rules. */
@RunWith(RobolectricTestRunner.class)
public class VideoTest {
    private static final String MIC = Manifest.permission.RECORD_AUDIO;
    /**
     * The whole picture track: the extractor returns these seven bytes as its one sample, and
     * every output file starts with them.
     */
    private final byte[] frame = {1, 2, 3, 4, 5, 6, 7};
    private Application app;
    private byte[] pcm;

    @Before
    public void setUp() throws Exception {
        FilterManager.release();
        AppHost.install();
        app = RuntimeEnvironment.getApplication();
        // The codec lambda copies each input buffer straight into the output, so encoded audio
        // bytes equal the PCM fed in.
        ShadowMediaCodec.addEncoder("audio/mp4a-latm", new ShadowMediaCodec.CodecConfig(8192, 8192, (in, out) -> out.put(in)));
        // recorded: 1 s of a 1000 Hz sine, and a picture track of one frame
        ByteBuffer b = ByteBuffer.allocate(88200).order(ByteOrder.LITTLE_ENDIAN);
        for (int i = 0; i < 44100; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * 1000 * i / 44100.0)));
        pcm = b.array();
        Files.write(VideoRecorder.getPitchFile1(app).toPath(), pcm);
        File pic = VideoRecorder.getPitchFile2(app);
        Files.write(pic.toPath(), frame);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(pic.getAbsolutePath()), MediaFormat.createVideoFormat("video/avc", 64, 48), frame);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void later(long ms) {
        // Advances the main looper's clock, running tasks delayed up to that point.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private FunnySelfieCamFree camera() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        FunnySelfieCamFree a = Robolectric.buildActivity(FunnySelfieCamFree.class).setup().get();
        AppHost.settle();
        return a;
    }

    /** n frames, drawn as the GL thread would. */
    private static void frames(CameraActivity a, int n) throws Exception {
        // The renderer field is private, so it is read by reflection to call the GL callbacks
        // directly.
        Field f = FilterGLSurface.class.getDeclaredField("renderer");
        f.setAccessible(true);
        FilterRenderer r = (FilterRenderer) f.get(a.filterSurface);
        // The surface is created and sized to 480 by 640 before any frame is drawn. The thread is
        // joined before idle(), so work the renderer posted to the main looper runs there.
        Thread gl = new Thread(() -> {
            r.onSurfaceCreated(null, null);
            r.onSurfaceChanged(null, 480, 640);
            for (int i = 0; i < n; i++) r.onDrawFrame(null);
        });
        gl.start();
        gl.join();
        idle();
    }

    private static boolean shows(ImageView v, int drawable) {
        // Compares pixels with sameAs, since the icon's drawable and a freshly loaded one are
        // different objects.
        return ((BitmapDrawable) v.getDrawable()).getBitmap().sameAs(((BitmapDrawable) v.getContext().getDrawable(drawable)).getBitmap());
    }

    /** A finger's tap, a press and a release, through the window at the view's centre. */
    private static void tap(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        // The events enter the root view at window coordinates, so the touch reaches whatever view
        // lies at that point; the up comes 80 ms after the down.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 80, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void sharesVideo(CameraActivity a) {
        assertFalse(a.filterSurface.isRecording());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(SelfieShareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isVideo", false));
    }

    @Test
    public void videoAsksForMicRecordsBlinkingAndOpensShareScreen() throws Exception {
        FunnySelfieCamFree a = camera();
        View video = a.findViewById(R.id.bottomBarItem2);
        video.performClick();
        idle();
        // The microphone is requested with code 12, and a denial (-1) shows the audio alert
        // without starting a recording.
        assertEquals(12, shadowOf(a).getLastRequestedPermission().requestCode);
        a.onRequestPermissionsResult(12, new String[]{MIC}, new int[]{-1});
        assertEquals(a.getString(R.string.audioPermissionIsRequiredToMakeAVideo),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertFalse(a.filterSurface.isRecording());

        shadowOf(app).grantPermissions(MIC);
        video.performClick();
        idle();
        assertTrue(a.filterSurface.isRecording());
        TextView time = a.findViewById(R.id.textViewRecordVideoTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        ImageView icon = video.findViewById(R.id.imageViewItem);
        Set<Integer> blink = new HashSet<>();
        // Six samples 400 ms apart, each with a frame. The icon must show video_record at some
        // point and video at another; any other bitmap adds 9, and the set equality fails.
        for (int i = 0; i < 6; i++) {
            later(400);
            frames(a, 1);
            blink.add(shows(icon, R.drawable.video_record) ? 1 : shows(icon, R.drawable.video) ? 0 : 9);
        }
        assertEquals(Set.of(0, 1), blink);
        // The recording time reads as two digits, a colon and two digits, and the first bar item
        // is slid left while recording.
        assertTrue(time.getText().toString().matches("\\d\\d:\\d\\d"));
        assertTrue(a.findViewById(R.id.bottomBarItem1).getTranslationX() < 0);

        video.performClick();
        idle();
        sharesVideo(a);
    }

    @Test
    public void stopIsRefusedBeforeFourFramesThenBackStops() throws Exception {
        shadowOf(app).grantPermissions(MIC);
        FunnySelfieCamFree a = camera();
        View video = a.findViewById(R.id.bottomBarItem2);
        video.performClick();
        idle();
        // After three frames, both the stop tap and the back press are refused. One more frame
        // makes four, after which back stops the recording and opens the share screen.
        frames(a, 3);
        video.performClick();
        a.onBackPressed();
        idle();
        assertTrue(a.filterSurface.isRecording());
        frames(a, 1);
        a.onBackPressed();
        idle();
        sharesVideo(a);
    }

    private ActivityController<SelfieShareActivity> share() {
        // The share screen is built straight from an isVideo intent, using the pitch files written
        // in setUp.
        return Robolectric.buildActivity(SelfieShareActivity.class, new Intent(app, SelfieShareActivity.class).putExtra("isVideo", true));
    }

    /** Waits for the pitch thread and its result. */
    private static void await(SelfieShareActivity s) throws Exception {
        // Polls up to 500 times, 10 ms each (about 5 s), idling the main looper each time so the
        // result the pitch thread posts back is handled and pitchLoading clears.
        for (int i = 0; i < 500 && s.pitchLoading; i++) {
            Thread.sleep(10);
            idle();
        }
        assertFalse(s.pitchLoading);
    }

    @Test
    public void videoSharePitchesPlaysAndSavesTheMp4() throws Exception {
        SelfieShareActivity s = share().setup().get();
        int start = s.pitchIndex;
        // The start index is at least 0 and never 2, the middle sound.
        assertTrue(start >= 0 && start != 2);
        await(s);
        assertTrue(s.shareVideo.isPlaying());
        assertEquals(s.videoFile.getAbsolutePath(), shadowOf(s.shareVideo).getVideoPath());

        View current = s.soundSelectionLayout.getChildAt(start);
        // Tapping the sound already chosen starts nothing. After imageViewSound3 starts loading, a
        // tap on the old sound leaves pitchIndex at 2, so choices made while loading are ignored.
        current.performClick();
        assertFalse(s.pitchLoading);
        s.findViewById(R.id.imageViewSound3).performClick();
        assertTrue(s.pitchLoading);
        current.performClick();
        assertEquals(2, s.pitchIndex);
        await(s);
        // the middle ratio, 1.0, keeps the recorded sound
        byte[] expected = Arrays.copyOf(frame, frame.length + pcm.length);
        System.arraycopy(pcm, 0, expected, frame.length, pcm.length);
        assertArrayEquals(expected, Files.readAllBytes(s.videoFile.toPath()));
        assertTrue(s.shareVideo.isPlaying());

        // A tap pauses playback and shows the replay button, a second tap resumes and hides it,
        // and completion shows it again.
        tap(s.shareVideo);
        assertFalse(s.shareVideo.isPlaying());
        assertEquals(View.VISIBLE, s.replayButton.getVisibility());
        tap(s.shareVideo);
        assertTrue(s.shareVideo.isPlaying());
        assertEquals(View.GONE, s.replayButton.getVisibility());
        shadowOf(s.shareVideo).getOnCompletionListener().onCompletion(null);
        assertEquals(View.VISIBLE, s.replayButton.getVisibility());

        // Saving copies the pitched mp4 into the SelfieCam folder byte for byte.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        s.findViewById(R.id.bottomBarItem2).performClick();
        idle();
        File[] saved = new File(Environment.getExternalStorageDirectory(), "SelfieCam").listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".mp4"));
        assertArrayEquals(expected, Files.readAllBytes(saved[0].toPath()));
    }

    @Test
    public void startPitchIsRandomButNeverTheMiddleOne() throws Exception {
        Set<Integer> seen = new HashSet<>();
        // Fifteen screens are created and each is awaited so its pitch thread ends before the
        // next. At least two distinct start indices must appear.
        for (int i = 0; i < 15; i++) {
            SelfieShareActivity s = share().create().get();
            assertTrue(s.pitchIndex >= 0 && s.pitchIndex != 2);
            seen.add(s.pitchIndex);
            await(s);
        }
        assertTrue(seen.size() > 1);
    }

    @Test
    public void pitchMultipliesTheFrequencyAndKeepsTheLength() throws Exception {
        File vid = new File(app.getFilesDir(), "pitched.mp4");
        for (float ratio : new float[]{1.5f, 0.7f}) {
            PitchProcessor.process(VideoRecorder.getPitchFile1(app).getPath(), VideoRecorder.getPitchFile2(app).getPath(), vid.getPath(), ratio);
            byte[] out = Files.readAllBytes(vid.toPath());
            // The output length equals frame plus PCM, so changing the pitch keeps the sound's
            // length.
            assertEquals(frame.length + pcm.length, out.length);
            // Wraps only the audio part, from offset frame.length for pcm.length bytes, as 44100
            // shorts.
            ShortBuffer sound = ByteBuffer.wrap(out, frame.length, pcm.length).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
            int crossings = 0;
            for (int i = 1; i < sound.limit(); i++) {
                // Each sign change between neighbouring samples counts as one zero crossing.
                if ((sound.get(i - 1) < 0) != (sound.get(i) < 0)) crossings++;
            }
            // Crossings scale with the ratio within a 5% margin, for example 1.5 gives 3000 plus
            // or minus 150 and 0.7 gives 1400 plus or minus 70.
            assertEquals(2000 * ratio, crossings, 100 * ratio);
        }
    }
}
