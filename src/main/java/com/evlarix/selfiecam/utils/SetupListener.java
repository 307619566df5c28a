/*
 * Completes billing setup by setting BillingManager.isReady from the result. On success it
 * restores earlier purchases, either after the given delay on the given handler or straight away.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.evlarix.billing.BillingResult;
import com.evlarix.billing.SetupFinishedListener;
import com.evlarix.selfiecam.config.AppConfig;

final class SetupListener implements SetupFinishedListener {

    final Handler handler;
    final long delayMillis;
    final Context context;
    final UnlockListener callback;

    SetupListener(Handler handler, long delayMillis, Context context, UnlockListener callback) {
        this.handler = handler;
        this.delayMillis = delayMillis;
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onResult(BillingResult result) {

        // On failure isReady stays false, so every later purchase or query call in BillingManager
        // does nothing and no restore runs.
        if (!result.isSuccess()) {

            Log.e(BillingManager.logTag, "Problem setting up In-app Billing: " + result);
            BillingManager.isReady = false;
        }
        else {

            Log.e(BillingManager.logTag, "Success! In-app Billing: " + result);
            BillingManager.isReady = true;
            // The restore is started only after isReady is set, because restorePurchases returns
            // without doing anything while it is false.
            if (handler != null && delayMillis != 0) {

                // Restore purchases after the given delay
                handler.postDelayed(new DelayedRestoreTask(this), delayMillis);
            } else {

                // Specified delay was zero, or no handler was given. Restore straight away
                BillingManager.restorePurchases(context, AppConfig.getInstance().getExtraSkus(), callback);
            }
        }
    }
}
