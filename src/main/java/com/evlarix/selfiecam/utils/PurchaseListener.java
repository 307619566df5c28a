/*
 * Finishes a purchase flow started by BillingManager. On failure it reports the helper's message.
 * On success it unlocks content and logs the purchase to two analytics services, then reports
 * success only when the purchased sku equals the requested one.
 */
package com.evlarix.selfiecam.utils;

import android.app.Activity;

import com.evlarix.billing.BillingResult;
import com.evlarix.billing.Purchase;
import com.evlarix.billing.PurchaseFinishedListener;

final class PurchaseListener implements PurchaseFinishedListener {
    final PurchaseCallback callback;
    final Activity activity;
    final String sku;

    PurchaseListener(PurchaseCallback callback, Activity activity, String sku) {
        this.callback = callback;
        this.activity = activity;
        this.sku = sku;
    }

    @Override
    public void onPurchaseFinished(BillingResult result, Purchase purchase) {
        // Handle failure
        if (result.isFailure()) {
            callback.onPurchaseResult(false, result.getMessage());
        } else {
            // An unlock-all purchase unlocks everything; any other non-null sku unlocks the
            // requested sku held in this listener, not the purchased one.
            if (purchase.getSku() != null && purchase.getSku().equals(ProductId.UNLOCK_ALL_FILTERS.sku)) {
                UnlockStore.unlockAll(activity, false);
                com.crashlytics.android.answers.Answers.getInstance().logPurchase(new com.crashlytics.android.answers.PurchaseEvent().putItemName("Unlock all").putItemId(purchase.getSku()).putSuccess(true));
                AnalyticsTracker.sendEvent(activity, "inAppPurchase", "Unlock all");
            } else if (purchase.getSku() != null) {
                UnlockStore.unlockSku(activity, sku, false);
                com.crashlytics.android.answers.Answers.getInstance().logPurchase(new com.crashlytics.android.answers.PurchaseEvent().putItemName("Unlock filter").putItemId(purchase.getSku()).putSuccess(true));
                AnalyticsTracker.sendEventWithLabel(activity, "inAppPurchase", "Unlock filter", purchase.getSku());
            }
            // ... but only report success when the purchased sku matches the requested one
            if (purchase.getSku() != null && purchase.getSku().equals(sku)) {
                callback.onPurchaseResult(true, null);
            } else {
                // Also reached for a null purchased sku, which unlocks nothing. For example,
                // requesting x but receiving the unlock-all sku unlocks everything yet reports
                // failure with this message.
                callback.onPurchaseResult(false, "Purchase OK, but result sku doesn't match request sku. Res:" + purchase.getSku() + " Req:" + sku);
            }
        }
    }
}
