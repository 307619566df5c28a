/*
 * Shows a short toast with the thank-you-for-sharing string from resources; a single static call
 * that keeps no state.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;
import android.widget.Toast;

import com.evlarix.selfiecam.R;

public class ToastUtils {

    /**
     * Thanks the user on the return from a share target.
     */
    public static void showToast(Context context) {
        Toast.makeText(context, R.string.thankYouForSharing, Toast.LENGTH_SHORT).show();
    }
}
