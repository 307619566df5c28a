/*
 * Stores unlocks as booleans in one private preferences file: a single flag for everything and one
 * flag per SKU under "sku_" plus the SKU, e.g. "sku_pack1". Writes use apply, so they show at once
 * in memory and are saved in the background; reads never consult FilterManager.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evlarix.selfiecam.core.FilterManager;

/**
 * Unlocked filters, kept in private preferences. With applyToLoadedFilters the filters already
 * loaded in FilterManager are unlocked at once too.
 */
public class UnlockStore {

    private static final String PREFS_NAME = "filterUnlocks";
    private static final String KEY_ALL = "all";
    private static final String KEY_SKU = "sku_";

    public static void unlockAll(Context context, boolean applyToLoadedFilters) {
        prefs(context).edit().putBoolean(KEY_ALL, true).apply();
        if (applyToLoadedFilters) FilterManager.getInstance().unlockAllFilters();
    }

    public static void unlockSku(Context context, String sku, boolean applyToLoadedFilters) {
        prefs(context).edit().putBoolean(KEY_SKU + sku, true).apply();
        if (applyToLoadedFilters) FilterManager.getInstance().unlockFilter(sku);
    }

    /**
     * Kept apart from the per-SKU flags: isSkuUnlocked does not look at it, so callers check both.
     */
    public static boolean isAllUnlocked(Context context) {
        return prefs(context).getBoolean(KEY_ALL, false);
    }

    /**
     * A null sku (a free filter) is never stored, so it reads as locked here.
     */
    public static boolean isSkuUnlocked(Context context, String sku) {
        return sku != null && prefs(context).getBoolean(KEY_SKU + sku, false);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
