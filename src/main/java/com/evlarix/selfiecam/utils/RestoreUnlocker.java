/*
 * Applies restored purchases locally. Errors and unowned results are ignored, the unlock-all sku
 * unlocks everything, and any other sku unlocks just that sku. The optional listener is told of
 * each unlocked sku.
 */
package com.evlarix.selfiecam.utils;

import android.content.Context;

final class RestoreUnlocker implements RestoreCallback {
    final Context context;
    final UnlockListener unlockListener;

    RestoreUnlocker(Context context, UnlockListener unlockListener) {
        this.context = context;
        this.unlockListener = unlockListener;
    }

    @Override
    public void onRestoreResult(boolean error, boolean purchased, String sku) {
        if (!error && purchased) {

            if (sku.equals(ProductId.UNLOCK_ALL_FILTERS.sku)) {
                UnlockStore.unlockAll(context, false);
            } else {
                UnlockStore.unlockSku(context, sku, false);
            }
            if (unlockListener != null) unlockListener.onProductUnlocked(sku);
        }
    }
}
