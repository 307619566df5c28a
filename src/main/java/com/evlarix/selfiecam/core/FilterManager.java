/*
 * Keeps the filter list and the selection for the camera screen. attach binds the surface and
 * loads the list only once. selectFilter records the index and queues a TransformTask on the
 * shared worker, which posts TransformReadyTask back to the main thread. Because the worker runs
 * its tasks in order, quick successive selections are all processed, and the last one submitted is
 * applied last.
 */
package com.evlarix.selfiecam.core;

import com.evlarix.selfiecam.CameraActivity;
import com.evlarix.selfiecam.R;
import com.evlarix.selfiecam.processing.ProcessingCallback;
import com.evlarix.selfiecam.rendering.FilterGLSurface;
import com.evlarix.selfiecam.utils.ImageTransformationUtils;
import com.evlarix.selfiecam.utils.TransformResult;
import com.evlarix.selfiecam.utils.Transformation;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the filters (loaded once, on the first attach) and the selected one. A selection is processed on
 * one worker thread, one at a time, and handed to the attached screen's surface on the main thread.
 */
public class FilterManager {

    private static FilterManager instance;
    private ArrayList<Transformation> filters;
    /**
     * Static, so it outlives release(); an instance created after release shares the same queue.
     */
    private static final ExecutorService worker = Executors.newSingleThreadExecutor();

    FilterGLSurface surface;
    // Read and written on the worker thread only; its buffer is reused by the next selection.
    TransformResult lastResult;
    private int selectedIndex = 0;

    public static FilterManager getInstance() {
        if (instance == null) instance = new FilterManager();
        return instance;
    }

    public static void release() {
        // Only drops the singleton. The next instance loads the filters again on its first attach,
        // and tasks already queued keep their old owner.
        instance = null;
    }

    public void attach(CameraActivity activity) {
        surface = (FilterGLSurface) activity.findViewById(R.id.customGlSurface);
        if (filters == null) filters = ImageTransformationUtils.loadTransformations(activity.getApplicationContext());
    }

    public ArrayList<Transformation> getFilters() {
        return filters != null ? filters : new ArrayList<Transformation>();
    }

    public Transformation getCurrentFilter() {
        ArrayList<Transformation> list = getFilters();
        // An index past the end, or any index before attach, gives null, and selectFilter still
        // queues that null filter.
        return selectedIndex < list.size() ? list.get(selectedIndex) : null;
    }

    public int getSelectedFilterIndex() {
        return selectedIndex;
    }

    public void selectFilter(int index, ProcessingCallback cb) {
        selectedIndex = index;
        worker.execute(new TransformTask(this, getCurrentFilter(), cb));
    }

    public void unlockAllFilters() {
        for (Transformation filter : getFilters()) filter.setUnlocked(true);
    }

    public void unlockFilter(String sku) {
        for (Transformation filter : getFilters()) {
            // Every filter with the given sku is unlocked; filters without a sku never match.
            if (filter.sku != null && filter.sku.equals(sku)) filter.setUnlocked(true);
        }
    }
}
