/*
 * Keeps two persistent counters, pictures and shares, in a private preferences file. Each is read
 * with a default of 0 and raised by one per increment call.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class CounterPrefs {

    private static final String pfPrefsName = "alvzsjrm", pfCountPictures = "auvmdkasd", pfCountShares = "unalciy";

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(pfPrefsName, Context.MODE_PRIVATE);
    }

    public static void incrementPictureCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        // A missing key reads as 0, so the first increment stores 1.
        int counter = prefs.getInt(pfCountPictures, 0);
        counter ++;
        editor.putInt(pfCountPictures, counter);
        // commit writes synchronously and returns only after saving, so the read-increment-write
        // finishes before the method returns.
        editor.commit();
    }

    public static int getPictureCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        // Returns 0 until the first increment has been stored.
        return prefs.getInt(pfCountPictures, 0);
    }

    public static void incrementShareCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        int counter = prefs.getInt(pfCountShares, 0);
        counter ++;
        editor.putInt(pfCountShares, counter);
        editor.commit();
    }

    public static int getShareCounter(Context context) {
        SharedPreferences prefs = getPreferences(context);
        return prefs.getInt(pfCountShares, 0);
    }
}
