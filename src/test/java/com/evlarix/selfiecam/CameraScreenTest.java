/*
 * Launches FunnySelfieCamFree with AppHost's two cameras and checks the camera screen: its start
 * state, the permission request and retry, photo capture, switching cameras and the preview size
 * choice. GL work is simulated by calling FilterRenderer's callbacks on a separate thread. The
 * open camera and its texture are read from CameraController's singleton by reflection. Each test
 * clears that singleton, FilterManager and the shadow camera list before reinstalling AppHost,
 * since all three are static and would carry over.
 */
package com.evlarix.selfiecam;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.selfiecam.core.CameraController;
import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.processing.ProcessingSettings;
import com.evlarix.selfiecam.rendering.FilterRenderer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The camera screen: start, camera permission, photo, turning the camera, and the camera rules. */
@RunWith(RobolectricTestRunner.class)
public class CameraScreenTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() throws Exception {
        // Clearing the static instance makes getInstance start over, so a camera opened in one
        // test is not seen in the next.
        ReflectionHelpers.setStaticField(CameraController.class, "instance", null);
        FilterManager.release();
        // Cleared first so install adds ids 0 and 1 to an empty list rather than on top of the
        // last test's infos.
        ShadowCamera.clearCameraInfo();
        AppHost.install();
    }

    private CameraActivity launch() throws Exception {
        CameraActivity a = Robolectric.buildActivity(FunnySelfieCamFree.class).setup().get();
        AppHost.settle();
        return a;
    }

    /** Camera allowed, and the renderer's surface made, as the GL thread would. */
    private CameraActivity launchWithCamera() throws Exception {
        // Granted before launch so the activity opens the camera at start instead of asking for
        // the permission.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity a = launch();
        FilterRenderer r = ReflectionHelpers.getField(a.filterSurface, "renderer");
        gl(() -> {
            r.onSurfaceCreated(null, null);
            // 720x1280 is the surface size; the photo test reads back a snapshot 720 wide from it.
            r.onSurfaceChanged(null, 720, 1280);
        });
        return a;
    }

    private static Camera camera() {
        // Reads the controller's private camera field, which is null while no camera is open.
        return ReflectionHelpers.getField(CameraController.getInstance(), "camera");
    }

    /** Runs the renderer's callbacks on another thread, as the GL thread would. */
    private static void gl(Runnable frame) throws InterruptedException {
        // Joining makes the callback finish before the test continues, while it still runs off the
        // main thread as on a device.
        Thread t = new Thread(frame);
        t.start();
        t.join();
    }

    private static void previewSizes(int id, String sizes) {
        // Opening and releasing a shadow camera before launch stores these size lists on it, for
        // the app to find when it opens the same id.
        Camera c = Camera.open(id);
        c.getParameters().set("preview-size-values", sizes);
        c.release();
    }

    @Test
    public void startShowsCameraScreen() throws Exception {
        CameraActivity a = launch();
        // A non-empty adapter plus laid-out child views show the strip is both filled and drawn.
        assertTrue(a.filterSelectionView.getAdapter().getItemCount() > 0);
        assertTrue(a.filterSelectionView.getChildCount() > 0);
        assertEquals(a.getString(R.string.Photo), ((TextView) a.findViewById(R.id.bottomBarItem1).findViewById(R.id.textViewItem)).getText().toString());
        assertEquals(a.getString(R.string.Video), ((TextView) a.findViewById(R.id.bottomBarItem2).findViewById(R.id.textViewItem)).getText().toString());
        assertTrue(a.findViewById(R.id.imageViewTurnCamera).isShown());
        assertTrue(a.findViewById(R.id.appBookIcon).isShown());
        // The screen view is reported to analytics, seen here only through the log.
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").stream().anyMatch(l -> l.msg.contains("screen=mainScreen")));
        // The face outline appears within 3 s of main-looper time and is hidden again 2 s later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, a.faceOutline.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(View.GONE, a.faceOutline.getVisibility());
    }

    @Test
    public void cameraPermissionDeniedThenAskedAgainAndGranted() throws Exception {
        CameraActivity a = launch();
        ShadowActivity sa = shadowOf(a);
        ShadowActivity.PermissionsRequest asked = sa.getLastRequestedPermission();
        // 11 is the request code the activity uses for the camera permission, and the result calls
        // below pass it back.
        assertEquals(11, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);
        assertNull(camera());
        View bar = a.findViewById(R.id.bottomBarCameraPermission);

        // -1 is PERMISSION_DENIED: the permission bar is shown and no camera is opened.
        a.onRequestPermissionsResult(11, asked.requestedPermissions, new int[]{-1});
        AppHost.settle();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertNull(camera());
        // The bar's button asks again with a new request under the same code.
        a.findViewById(R.id.buttonCameraPermission).performClick();
        assertNotSame(asked, sa.getLastRequestedPermission());
        assertEquals(11, sa.getLastRequestedPermission().requestCode);

        // The shadow grant is set too, so the permission state matches the result 0,
        // PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        a.onRequestPermissionsResult(11, asked.requestedPermissions, new int[]{0});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of main-looper time the front camera, id 1, is open and previewing, and
        // the bar is gone.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void photoTakesOneSnapshotAndOpensShareScreen() throws Exception {
        CameraActivity a = launchWithCamera();
        FilterRenderer r = ReflectionHelpers.getField(a.filterSurface, "renderer");
        a.findViewById(R.id.bottomBarItem1).performClick();
        // The capture happens in the frame drawn after the tap, so onDrawFrame runs on the GL
        // thread before settling.
        gl(() -> r.onDrawFrame(null));
        AppHost.settle();
        Bitmap photo = ((SelfieCamApplication) app).getBitmap();
        assertEquals(720, photo.getWidth());
        // The photo keeps the surface's 720 width but is 540 high, a 4:3 shape (720 x 3/4 = 540),
        // not the surface's 720x1280.
        assertEquals(540, photo.getHeight());
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals(SelfieShareActivity.class.getName(), share.getComponent().getClassName());
        // Defaulting to true makes a missing extra fail the check.
        assertFalse(share.getBooleanExtra("isVideo", true));

        // the snapshot is handed on once: a second frame or tap delivers nothing
        ((SelfieCamApplication) app).setBitmap(null);
        gl(() -> r.onDrawFrame(null));
        a.findViewById(R.id.bottomBarItem1).performClick();
        gl(() -> r.onDrawFrame(null));
        AppHost.settle();
        assertNull(((SelfieCamApplication) app).getBitmap());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void turnCameraSwitchesFrontToBack() throws Exception {
        CameraActivity a = launchWithCamera();
        FilterRenderer r = ReflectionHelpers.getField(a.filterSurface, "renderer");
        // The front camera is open first; the tap releases it and opens id 0 in its place.
        Camera front = camera();
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        a.findViewById(R.id.imageViewTurnCamera).performClick();
        Camera back = camera();
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(front).isReleased());
        assertTrue(shadowOf(back).isPreviewing());
        // The new camera is attached to the renderer's existing texture, the same object in both
        // places.
        SurfaceTexture texture = ReflectionHelpers.getField(r, "surfaceTexture");
        assertNotNull(texture);
        assertSame(texture, ReflectionHelpers.getField(CameraController.getInstance(), "texture"));
        assertFalse(CameraController.getInstance().isFrontFacing());
    }

    @Test
    public void cameraAndPreviewSizeChoice() throws Exception {
        // The front list has sizes above, at and below 1280x720; the back list has only sizes
        // above it.
        previewSizes(1, "1920x1080,800x600,1280x720,640x480");
        previewSizes(0, "2560x1440,1920x1080");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CameraActivity a = launch();
        // front first; the largest size within 1280x720
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        // From the front list 1920x1080 is too large, so 1280x720 wins over 800x600 and 640x480.
        assertEquals(1280, ProcessingSettings.getInstance().getPreviewWidth());
        assertEquals(720, ProcessingSettings.getInstance().getPreviewHeight());
        // none fits: the first listed
        a.rotateCamera(null);
        // Neither 2560x1440 nor 1920x1080 fits within 1280x720, so the first listed is set on the
        // camera and in ProcessingSettings.
        assertEquals("2560x1440", camera().getParameters().get("preview-size"));
        assertEquals(2560, ProcessingSettings.getInstance().getPreviewWidth());

        // no front camera: camera 0
        ReflectionHelpers.setStaticField(CameraController.class, "instance", null);
        ShadowCamera.clearCameraInfo();
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(id, back);
        }
        CameraController.getInstance().open(a);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
    }
}
