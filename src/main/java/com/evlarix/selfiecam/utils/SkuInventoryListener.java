/*
 * Answers a single-sku inventory query with the details for that sku, or passes null when the
 * query failed. The callback is called exactly once per query result.
 */
package com.evlarix.selfiecam.utils;

import com.evlarix.billing.BillingResult;
import com.evlarix.billing.Inventory;
import com.evlarix.billing.InventoryListener;
import com.evlarix.billing.SkuDetails;

final class SkuInventoryListener implements InventoryListener {
    final InventoryCallback callback;
    final String sku;

    SkuInventoryListener(InventoryCallback callback, String sku) {
        this.callback = callback;
        this.sku = sku;
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inventory) {
        if (result.isFailure()) {
            callback.onInventoryResult(null);
        } else {
            final SkuDetails lookedUp = inventory.getSkuDetails(sku);
            callback.onInventoryResult(lookedUp);
        }
    }
}
