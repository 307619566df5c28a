/*
 * Receives the current filter's SKU details. A non-null result stores its price on the activity
 * and posts PriceDisplayRunnable to mainHandler, while null leaves the price cleared and the
 * display unchanged.
 */
package com.evlarix.selfiecam;

import com.evlarix.billing.SkuDetails;
import com.evlarix.selfiecam.utils.InventoryCallback;

class ProductLoadCallback implements InventoryCallback {
    final CameraActivity activity;

    ProductLoadCallback(CameraActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInventoryResult(SkuDetails skuDetails) {
        if (skuDetails != null) {
            activity.unlockOnePrice = skuDetails.getPrice();
            activity.mainHandler.post(new PriceDisplayRunnable(this));
        }
    }
}
