/*
 * Turns an inventory query over all skus into per-product results. A failure gives one callback
 * with null; a success gives one callback per ProductId, in enum order, with the details looked up
 * for that sku.
 */
package com.evlarix.selfiecam.utils;

import com.evlarix.billing.BillingResult;
import com.evlarix.billing.Inventory;
import com.evlarix.billing.InventoryListener;
import com.evlarix.billing.SkuDetails;

final class FullInventoryListener implements InventoryListener {
    final InventoryCallback callback;

    FullInventoryListener(InventoryCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inventory) {
        if (result.isFailure()) {
            callback.onInventoryResult(null);
        } else {
            final ProductId[] allSkus = ProductId.values();
            for (ProductId productId : allSkus) {
                final SkuDetails lookedUp = inventory.getSkuDetails(productId.sku);
                callback.onInventoryResult(lookedUp);
            }
        }
    }
}
