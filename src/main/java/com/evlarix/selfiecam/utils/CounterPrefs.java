package com.evlarix.selfiecam.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Two persistent counters kept in private shared preferences. Both read as 0 until first
 * incremented.
 */
public class CounterPrefs {

    /**
     * Stored values are found by these names, so changing any of them starts the counters over.
     */
    private static final String pfPrefsName = "alvzsjrm", pfCountAll = "auvmdkasd", pfCountFilters = "unalciy";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(pfPrefsName, Context.MODE_PRIVATE);
    }

    public static void incrementFirstCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int courter = prefs.getInt(pfCountAll, 0);
        courter ++;
        editor.putInt(pfCountAll, courter);
        // commit writes synchronously before returning.
        editor.commit();
    }

    public static int getFirstCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(pfCountAll, 0);
    }

    public static void incrementSecondCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int courter = prefs.getInt(pfCountFilters, 0);
        courter ++;
        editor.putInt(pfCountFilters, courter);
        editor.commit();
    }

    public static int getSecondCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(pfCountFilters, 0);
    }
}
