/*
 * Checks the filter strip against the real data.json assets: twenty filters, their names and
 * locks, and how selecting a filter reaches the renderer's map. It also covers a locked choice
 * surviving re-creation and the unlock-everything code sequence. Other tests check the map
 * decoding in generateTransformation and how loadTransformations derives each lock from the group
 * and UnlockStore. FilterManager is released before each test and the shared ProcessingSettings
 * preview size is put back after.
 */
package com.evlarix.selfiecam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evlarix.selfiecam.core.FilterManager;
import com.evlarix.selfiecam.processing.ProcessingSettings;
import com.evlarix.selfiecam.utils.CheatCodeDetector;
import com.evlarix.selfiecam.utils.ImageTransformationUtils;
import com.evlarix.selfiecam.utils.TransformResult;
import com.evlarix.selfiecam.utils.Transformation;
import com.evlarix.selfiecam.utils.UnlockStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * Job 3 (filters) and job 15 (the code sequence), and the rules they rest on: the native step,
 * loading data.json, lock state and the code detector.
 */
@RunWith(RobolectricTestRunner.class)
public class FiltersTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    @Before
    public void fresh() {
        FilterManager.release();
    }

    @After
    public void previewBack() {
        // Restores 640x480 after the strip test set 320x240, so that change does not carry into
        // other tests run in the same process.
        ProcessingSettings.getInstance().setPreviewSize(640, 480);
    }

    private static ActivityController<FunnySelfieCamFree> launch() throws Exception {
        AppHost.install();
        ActivityController<FunnySelfieCamFree> c = Robolectric.buildActivity(FunnySelfieCamFree.class).setup();
        // The extra second of main-looper time after AppHost.settle lets delayed startup work run
        // before the test acts.
        settle();
        return c;
    }

    private static void settle() throws Exception {
        AppHost.settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static View item(CameraActivity a, int index) throws Exception {
        // RecyclerView creates holders only for visible items, so the strip is scrolled and laid
        // out first; otherwise findViewHolderForAdapterPosition returns null for off-screen
        // indexes.
        a.filterSelectionView.scrollToPosition(index);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return a.filterSelectionView.findViewHolderForAdapterPosition(index).itemView;
    }

    private static void tap(CameraActivity a, int index) throws Exception {
        item(a, index).performClick();
        settle();
    }

    private static TransformResult rendererMap(CameraActivity a) {
        // Reads the private map field of the surface's private renderer, the TransformResult it
        // currently draws with.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(a.filterSurface, "renderer"), "map");
    }

    private static void assertPanel(CameraActivity a, int visibility) {
        assertEquals(visibility, a.findViewById(R.id.bottomBarLockedFilter).getVisibility());
        assertEquals(visibility, a.findViewById(R.id.imageViewLockWatermark).getVisibility());
    }

    @Test
    public void stripSelectsFiltersShowsLocksAndKeepsTheChoice() throws Exception {
        ActivityController<FunnySelfieCamFree> c = launch();
        CameraActivity a = c.get();
        // Twenty matches the entries in data.json, ids 0 to 19.
        assertEquals(20, a.filterSelectionView.getAdapter().getItemCount());
        String[] names = {"Normal", "Bulge", "Pinch"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], ((TextView) item(a, i).findViewById(R.id.filterItemName)).getText().toString());
        }
        // Index 6 is locked, which makes it the filter used below for the locked panel.
        assertEquals(View.VISIBLE, item(a, 6).findViewById(R.id.filterItemLock).getVisibility());

        // A non-default size set before the tap must reach the renderer as previewWidth 320.
        ProcessingSettings.getInstance().setPreviewSize(320, 240);
        tap(a, 6);
        List<Transformation> filters = FilterManager.getInstance().getFilters();
        // Buffers are compared to check that the renderer holds the map built from filter 6's
        // data, regenerated here for comparison.
        assertEquals(ImageTransformationUtils.generateTransformation(filters.get(6), null).buffer, rendererMap(a).buffer);
        assertEquals(320, (int) ReflectionHelpers.getField(ReflectionHelpers.getField(a.filterSurface, "renderer"), "previewWidth"));
        // A locked filter is still applied: readyForFilter is set while the locked panel and the
        // watermark show.
        assertTrue(a.readyForFilter);
        assertPanel(a, View.VISIBLE);

        // Re-created from its saved state in a new process: the locked choice stays, with its panel.
        Bundle saved = new Bundle();
        // The old activity is torn down and FilterManager released, as in a new process, so only
        // the saved Bundle carries the choice of 6.
        c.saveInstanceState(saved).pause().stop().destroy();
        FilterManager.release();
        a = Robolectric.buildActivity(FunnySelfieCamFree.class).setup(saved).get();
        settle();
        assertEquals(6, FilterManager.getInstance().getSelectedFilterIndex());
        assertEquals(ImageTransformationUtils.generateTransformation(filters.get(6), null).buffer, rendererMap(a).buffer);
        assertPanel(a, View.VISIBLE);

        // Choosing index 2, an unlocked filter, moves the selection and hides both the panel and
        // the watermark.
        tap(a, 2);
        assertEquals(2, FilterManager.getInstance().getSelectedFilterIndex());
        assertEquals(ImageTransformationUtils.generateTransformation(filters.get(2), null).buffer, rendererMap(a).buffer);
        assertPanel(a, View.GONE);
    }

    @Test
    public void codeSequenceUnlocksEveryFilterForGood() throws Exception {
        CameraActivity a = launch().get();
        // These four taps in this order, then a tap on the unlock-all text, make up the sequence.
        for (int index : new int[]{1, 11, 3, 17}) tap(a, index);
        a.findViewById(R.id.textViewUnlockAllFilters).performClick();
        settle();
        assertTrue(UnlockStore.isAllUnlocked(a));
        for (Transformation t : FilterManager.getInstance().getFilters()) assertTrue(t.name, t.isUnlocked());
        // Reloading from data.json shows the unlock was stored, not only applied to the loaded
        // list.
        for (Transformation t : ImageTransformationUtils.loadTransformations(a)) assertTrue(t.name, t.isUnlocked());
    }

    @Test
    public void nativeStepWritesUvByTheRule() {
        // Red equals blue, so the byte order of the decoded pixels does not matter.
        Bitmap map = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        map.setPixel(0, 0, Color.rgb(0x90, 0x70, 0x90));
        map.setPixel(1, 0, Color.rgb(0xff, 0, 0xff));
        map.setPixel(0, 1, Color.rgb(0, 0xff, 0));
        map.setPixel(1, 1, Color.rgb(0x80, 0x80, 0x80));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // Encoded as a lossless PNG at quality 100 because generateTransformation decodes t.data
        // as an image, and the pixel values must survive exactly.
        map.compress(Bitmap.CompressFormat.PNG, 100, png);
        // Filter 0 serves only as a shell whose data is replaced.
        Transformation t = ImageTransformationUtils.loadTransformations(ctx).get(0);
        t.data = png.toByteArray();
        TransformResult r = ImageTransformationUtils.generateTransformation(t, null);
        // The output has the decoded map's 2x2 size.
        assertEquals(2, r.width);
        assertEquals(2, r.height);
        // U, V of each pixel: shifted by +-16/256, clamped at 1 and at 0, unshifted.
        int[] uv = {20480, 12288, 65535, 0, 0, 65535, 49151, 49151};
        for (int i = 0; i < uv.length; i++) {
            // Each pixel yields U then V, each as two bytes with the low byte first, so entry i
            // sits at buffer bytes 2i and 2i+1.
            assertEquals(uv[i] & 0xff, r.buffer.get(2 * i) & 0xff);
            assertEquals(uv[i] >> 8, r.buffer.get(2 * i + 1) & 0xff);
        }
        // A larger map after the 2x2 one is decoded whole.
        assertEquals(16, ImageTransformationUtils.generateTransformation(ImageTransformationUtils.loadTransformations(ctx).get(0), null).width);
    }

    @Test
    public void loadingKeepsDisplayOrderAndLocksByGroupAndStore() {
        // data.json lists ids 0..19 in order.
        List<Transformation> filters = ImageTransformationUtils.loadTransformations(ctx);
        assertEquals(20, filters.size());
        for (int i = 0; i < filters.size(); i++) {
            Transformation t = filters.get(i);
            assertEquals(i, t.id);
            assertTrue(t.data.length > 0);
            // With nothing in UnlockStore, group 0 filters are unlocked and every other group is
            // locked.
            assertEquals(t.name, t.group == 0, t.isUnlocked());
        }
        // filter_melt is the sku of index 17, which alone becomes unlocked; 18 stays locked.
        UnlockStore.unlockSku(ctx, "filter_melt", false);
        filters = ImageTransformationUtils.loadTransformations(ctx);
        assertTrue(filters.get(17).isUnlocked());
        assertFalse(filters.get(18).isUnlocked());
        // unlockAll unlocks every filter regardless of group.
        UnlockStore.unlockAll(ctx, false);
        for (Transformation t : ImageTransformationUtils.loadTransformations(ctx)) assertTrue(t.isUnlocked());
    }

    @Test
    public void wrongCodeResetsTheSequence() {
        CheatCodeDetector detector = new CheatCodeDetector();
        // A wrong code starts over, and is no fresh first code itself (the second 1 below).
        for (int k : new int[]{1, 11, 5, 3, 17, 1000, 1, 11, 1, 11, 3, 17, 1000}) detector.registerKeyPress(ctx, k);
        assertFalse(UnlockStore.isAllUnlocked(ctx));
        // A clean run from a reset state sets the stored all-unlocked flag.
        for (int k : new int[]{1, 11, 3, 17, 1000}) detector.registerKeyPress(ctx, k);
        assertTrue(UnlockStore.isAllUnlocked(ctx));
    }
}
