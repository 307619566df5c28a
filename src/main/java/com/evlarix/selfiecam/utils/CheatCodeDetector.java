/*
 * Watches key codes for a fixed five-value sequence. When the codes are entered in order, it
 * unlocks every product and logs a custom event.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;

public class CheatCodeDetector {

    private final static String logTag = CheatCodeDetector.class.getSimpleName();

    private int[] expectedSequence = {1, 11, 3, 17, 1000};
    private int[] enteredSequence = new int[expectedSequence.length];
    private int enteredCount = 0;

    public void registerKeyPress(Context context, int keycode) {

        // The index stays in bounds because checkSequence resets the count on any mismatch or on a
        // full match.
        enteredSequence[enteredCount++] = keycode;
        checkSequence(context);
    }

    private void checkSequence(Context context) {

        boolean match = true;
        for (int i = 0; i < enteredCount; i ++) {

            if (enteredSequence[i] != expectedSequence[i]) {

                match = false;
                break;
            }
        }

        // The mismatching key is discarded, not kept as the start of a new attempt.
        if (!match) enteredCount = 0;
        else {

            if (enteredCount == expectedSequence.length) {

                enteredCount = 0;
                UnlockStore.unlockAll(context, true);
                com.crashlytics.android.answers.Answers.getInstance().logCustom(new com.crashlytics.android.answers.CustomEvent("Chuckerzchek"));
            }
        }
    }
}
