/*
 * Robolectric tests of SelfieShareActivity for a photo and a video. They cover the hand-over from
 * the camera screen, saving to external storage once permission is held, the grid of share apps
 * with its favourites grid, and counting taps per app under favsPhoto_ and favsVideo_ keys. open()
 * builds the camera activity, drains what it started, makes it hand over a photo or a video, and
 * builds the share screen from the intent it started. addApp installs apps that accept ACTION_SEND
 * of a MIME type so the grids have entries. Counts are seeded into the PreferencesHelper store
 * before opening.
 */
package com.evlarix.selfiecam;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.utils.CounterPrefs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import si.topapp.appbook.PreferencesHelper;

/** Job 7: the photo share screen, and its favourites rules. */
@RunWith(RobolectricTestRunner.class)
public class ShareScreenTest {
    SelfieCamApplication app;
    SharedPreferences prefs;
    /**
     * A 64 by 48 bitmap handed to onBitmapReady; the photo test checks the share screen shows this
     * same object and that leaving recycles it.
     */
    Bitmap photo = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);

    @Before
    public void setUp() throws Exception {
        FilterManager.release();
        AppHost.install();
        app = (SelfieCamApplication) RuntimeEnvironment.getApplication();
        // The PreferencesHelper store, which holds the per-app share counts that rank the
        // favourites.
        prefs = PreferencesHelper.getPreferences(app);
    }

    /** Opens the share screen as the camera screen does after a photo or a video. */
    SelfieShareActivity open(boolean video) throws Exception {
        CameraActivity cam = Robolectric.buildActivity(FunnySelfieCamFree.class).setup().get();
        AppHost.settle();
        // Drains every intent the camera started while setting up, so the next
        // getNextStartedActivity is the one for the share screen.
        while (shadowOf(cam).getNextStartedActivity() != null) { }
        // A video goes through showShareScreen(true) and a photo through onBitmapReady, matching
        // what the camera screen does after each.
        if (video) cam.showShareScreen(true); else cam.onBitmapReady(photo);
        return Robolectric.buildActivity(SelfieShareActivity.class, shadowOf(cam).getNextStartedActivity()).setup().get();
    }

    /**
     * Installs a package whose label equals its name, with a .Send activity filtered on
     * ACTION_SEND for the given type, and an icon. labels() reads that label back, for example
     * "com.mail".
     */
    void addApp(String pkg, String type) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        ApplicationInfo ai = info.applicationInfo = new ApplicationInfo();
        ai.packageName = pkg;
        ai.nonLocalizedLabel = pkg;
        ComponentName cn = new ComponentName(pkg, pkg + ".Send");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addDataType(type);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.installPackage(info);
        pm.addActivityIfNotPresent(cn);
        pm.addIntentFilterForActivity(cn, filter);
        pm.setApplicationIcon(pkg, new ColorDrawable());
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Idles the main looper so work posted by the click has run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Joins the two bottom bar labels with "/", for example "Discard/Save & Share" before saving
     * and "Back/Share" after.
     */
    static String bar(Activity a) {
        return ((TextView) a.findViewById(R.id.bottomBarItem1).findViewById(R.id.textViewItem)).getText() + "/"
                + ((TextView) a.findViewById(R.id.bottomBarItem2).findViewById(R.id.textViewItem)).getText();
    }

    /**
     * Reads each child's shareItemText in child order, so the assertions check on-screen order.
     */
    static String[] labels(Activity a, int grid) {
        ViewGroup g = (ViewGroup) a.findViewById(grid);
        String[] out = new String[g.getChildCount()];
        for (int i = 0; i < out.length; i++) out[i] = ((TextView) g.getChildAt(i).findViewById(R.id.shareItemText)).getText() + "";
        return out;
    }

    static View cell(Activity a, int i) {
        return ((ViewGroup) a.findViewById(R.id.shareGrid)).getChildAt(i);
    }

    File[] saved() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "SelfieCam").listFiles();
        // listFiles returns null when the SelfieCam folder does not exist yet, which is read here
        // as no saved files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void photoSavedSharedAndDiscarded() throws Exception {
        addApp("com.mail", "image/jpeg");
        addApp("com.chat", "image/jpeg");
        // Only com.chat gets a count, so it alone should be a favourite.
        prefs.edit().putInt("favsPhoto_com.chat", 2).commit();
        SelfieShareActivity share = open(false);
        assertSame(photo, ((BitmapDrawable) share.shareImage.getDrawable()).getBitmap());
        assertEquals("Discard/Save & Share", bar(share));

        // The permission is granted before the tap, so saving happens with no request.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(share, R.id.bottomBarItem2);
        File[] files = saved();
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".jpg"));
        byte[] head = new byte[2];
        new FileInputStream(files[0]).read(head);
        // The first two bytes are the JPEG start-of-image marker, FF D8, so the file holds JPEG
        // data and not just a .jpg name.
        assertArrayEquals(new byte[]{-1, -40}, head);
        assertEquals("Back/Share", bar(share));
        String[] all = labels(share, R.id.shareGrid);
        // Both apps appear in the full grid, but com.mail, with a count of 0, is absent from the
        // favourites.
        assertEquals(2, all.length);
        assertArrayEquals(new String[]{"com.chat"}, labels(share, R.id.favsShareGrid));
        assertTrue(share.shareVisible);

        // A tap counts the app and sends it the photo.
        cell(share, all[0].equals("com.mail") ? 0 : 1).performClick();
        // The tap raises com.mail's count from 0 to 1 and the global share counter, then sends
        // com.mail.Send the saved file as EXTRA_STREAM.
        assertEquals(1, prefs.getInt("favsPhoto_com.mail", 0));
        assertEquals(1, CounterPrefs.getShareCounter(app));
        Intent sent = shadowOf(share).getNextStartedActivity();
        assertEquals("com.mail.Send", sent.getComponent().getClassName());
        assertEquals(Uri.fromFile(files[0]), sent.getParcelableExtra(Intent.EXTRA_STREAM));

        // Coming back thanks the user and closes the panel.
        shadowOf(share).receiveResult(sent, Activity.RESULT_OK, null);
        // 150 ms of looper time let the delayed thank-you toast show and the panel close.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(app.getString(R.string.thankYouForSharing), ShadowToast.getTextOfLatestToast());
        assertFalse(share.shareVisible);

        // Share again: same file; Back closes the panel; the bar's Back leaves.
        click(share, R.id.bottomBarItem2);
        assertEquals(1, saved().length);
        assertTrue(share.shareVisible);
        // While the panel is open, system back only closes it; the bar's Back then finishes the
        // screen and recycles the photo.
        share.onBackPressed();
        assertFalse(share.shareVisible);
        assertFalse(share.isFinishing());
        click(share, R.id.bottomBarItem1);
        assertTrue(share.isFinishing());
        assertTrue(photo.isRecycled());
    }

    @Test
    public void storageDeniedShowsMessage() throws Exception {
        SelfieShareActivity share = open(false);
        String[] asked = {WRITE_EXTERNAL_STORAGE};
        click(share, R.id.bottomBarItem2);
        assertArrayEquals(asked, shadowOf(share).getLastRequestedPermission().requestedPermissions);
        // Request code 13 answered with PERMISSION_DENIED (-1) shows the storage alert, and
        // nothing is saved.
        share.onRequestPermissionsResult(13, asked, new int[]{-1});
        assertEquals(app.getString(R.string.storageWritePermissionIsRequired),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, saved().length);
    }

    @Test
    public void favouritesComeFirstByCountAtMostFour() throws Exception {
        // Traced: app2 has 5, app5 has 4, app3 has 3 and app4 has 2, so they fill the favourites
        // in descending order. app1 (1) and app0 (0) fall outside the limit of four.
        int[] counts = {0, 1, 5, 3, 2, 4};
        for (int i = 0; i < counts.length; i++) {
            addApp("com.app" + i, "image/jpeg");
            prefs.edit().putInt("favsPhoto_com.app" + i, counts[i]).commit();
        }
        // A video count does not make a photo favourite.
        prefs.edit().putInt("favsVideo_com.app0", 9).commit();
        SelfieShareActivity share = open(false);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(share, R.id.bottomBarItem2);
        assertArrayEquals(new String[]{"com.app2", "com.app5", "com.app3", "com.app4"}, labels(share, R.id.favsShareGrid));
    }

    @Test
    public void videoShareCountsUnderItsOwnKey() throws Exception {
        // The app accepts only video/mp4, so it is the one cell in the video grid, and its photo
        // count of 5 does not make it a video favourite.
        addApp("com.video", "video/mp4");
        prefs.edit().putInt("favsPhoto_com.video", 5).commit();
        SelfieShareActivity share = open(true);
        AppHost.settle();
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        click(share, R.id.bottomBarItem2);
        assertEquals(0, labels(share, R.id.favsShareGrid).length);
        cell(share, 0).performClick();
        // The tap raises favsVideo only, leaves favsPhoto at 5, and sends an intent typed
        // video/mp4.
        assertEquals(1, prefs.getInt("favsVideo_com.video", 0));
        assertEquals(5, prefs.getInt("favsPhoto_com.video", 0));
        assertEquals("video/mp4", shadowOf(share).getNextStartedActivity().getType());
    }
}
