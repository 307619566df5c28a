/*
 * Receives the unlock-all SKU details. A non-null result caches the price in unlockAllPrice, so
 * later fetchStoreInfo calls skip the query, and posts StoreInfoDisplayRunnable to show it.
 */
package com.evlarix.selfiecam;

import com.evlarix.billing.SkuDetails;
import com.evlarix.selfiecam.utils.InventoryCallback;

class StoreInfoCallback implements InventoryCallback {
    final CameraActivity activity;

    StoreInfoCallback(CameraActivity activity) {
        this.activity = activity;
    }

    /**
     * load sku details and update the layout
     */
    @Override
    public void onInventoryResult(SkuDetails skuDetails) {
        if (skuDetails != null) {
            activity.unlockAllPrice = skuDetails.getPrice();
            activity.mainHandler.post(new StoreInfoDisplayRunnable(this));
        }
    }
}
