/*
 * Purchase result for one filter: on success it unlocks the SKU captured when the purchase was
 * launched, logged as "iap" and without writing to UnlockStore; failures are ignored.
 */
package com.evlarix.selfiecam;

import com.evlarix.selfiecam.utils.PurchaseCallback;

class UnlockFilterCallback implements PurchaseCallback {
    final CameraActivity activity;
    final String filterName;

    UnlockFilterCallback(CameraActivity activity, String filterName) {
        this.activity = activity;
        this.filterName = filterName;
    }

    @Override
    public void onPurchaseResult(boolean success, String message) {
        if (success) {
            activity.applyFilterUnlock(filterName, false, "iap");
        }
    }
}
