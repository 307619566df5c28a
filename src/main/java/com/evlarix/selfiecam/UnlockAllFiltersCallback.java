/*
 * Purchase result for unlock-all: success unlocks every filter with analytics type "iap" and
 * without writing to UnlockStore, while a failure and its message are ignored.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.utils.ProductId;
import com.evlarix.selfiecam.utils.PurchaseCallback;

class UnlockAllFiltersCallback implements PurchaseCallback {
    final CameraActivity activity;

    UnlockAllFiltersCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPurchaseResult(boolean success, String message) {
        if (success) {
            activity.applyFilterUnlock(ProductId.UNLOCK_ALL_FILTERS.sku, false, "iap");
        }
    }
}
