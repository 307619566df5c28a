/*
 * Reports which requested skus the inventory shows as purchased. A failure gives one callback
 * (true, false, null). A success gives one (false, true, sku) per owned sku in list order, or a
 * single (false, false, null) when none is owned; for example, skus [a, b] with only b owned
 * yields one call, for b.
 */
package com.evlarix.selfiecam.utils;

import com.evlarix.billing.BillingResult;
import com.evlarix.billing.Inventory;
import com.evlarix.billing.InventoryListener;

import java.util.ArrayList;

final class OwnedItemsListener implements InventoryListener {
    final RestoreCallback callback;
    final ArrayList skus;

    OwnedItemsListener(RestoreCallback callback, ArrayList skus) {
        this.callback = callback;
        this.skus = skus;
    }

    @Override
    public void onInventoryQueried(BillingResult result, Inventory inventory) {
        if (result.isFailure()) {
            callback.onRestoreResult(true, false, null);
        } else {
            boolean hadPurchase = false;
            for (String sku : (ArrayList<String>) skus) {
                if (inventory.hasPurchase(sku)) {
                    callback.onRestoreResult(false, true, sku);
                    hadPurchase = true;
                }
            }
            if (!hadPurchase) callback.onRestoreResult(false, false, null);
        }
    }
}
