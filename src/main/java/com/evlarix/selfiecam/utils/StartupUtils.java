/*
 * Holds two start-up steps for the camera activity: a once-per-process filter load into
 * FilterManager, and a one-time prompt asking whether the user enjoys the app. The prompt is gated
 * by the picture and share counters in CounterPrefs and by a flag in its own preferences file.
 */
package com.evlarix.selfiecam.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.evlarix.selfiecam.CameraActivity;
import com.evlarix.selfiecam.R;
import com.evlarix.selfiecam.core.FilterManager;

public class StartupUtils {

    /**
     * The rating prompt shows once, after this many photos or videos (picture counter) and this many
     * shares (share counter).
     */
    public static final int RATING_MIN_PICTURES = 5, RATING_MIN_SHARES = 2;
    private static final String pfPrefsName = "startup", pfRatingShown = "ratingShown";
    private static boolean prepared = false;

    /**
     * Runs in onCreate and onStart; once per process it loads the filters, so the strip built in
     * onCreate has them before the screen attaches to the filter manager.
     */
    public static synchronized void prepare(CameraActivity activity) {
        // The flag is static, so it resets only with a new process; synchronized keeps two callers
        // from both passing this check.
        if (prepared) return;
        prepared = true;
        FilterManager.getInstance().attach(activity);
    }

    /**
     * Asks once, when both thresholds are reached, whether the user enjoys the app; either answer
     * leads to the rating question.
     */
    public static void onStart(CameraActivity activity) {
        SharedPreferences prefs = activity.getSharedPreferences(pfPrefsName, Context.MODE_PRIVATE);
        // Example: 5 pictures but only 1 share still returns, as does any count once the flag is
        // set.
        if (prefs.getBoolean(pfRatingShown, false)
                || CounterPrefs.getPictureCounter(activity) < RATING_MIN_PICTURES
                || CounterPrefs.getShareCounter(activity) < RATING_MIN_SHARES) return;
        // commit stores the flag synchronously before the dialog shows, so a dismissed dialog also
        // counts as shown.
        prefs.edit().putBoolean(pfRatingShown, true).commit();
        RatingDialogListener next = new RatingDialogListener(activity, new StorePageRunnable(activity));
        new AlertDialog.Builder(activity)
                .setMessage(R.string.enjoyingTheApp)
                .setPositiveButton(R.string.yes, next)
                .setNegativeButton(R.string.notReally, next)
                .create().show();
    }
}
