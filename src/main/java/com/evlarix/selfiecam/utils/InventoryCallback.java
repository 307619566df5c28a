/*
 * Receives the sku details from an inventory query, or null on failure.
 */
package com.evlarix.selfiecam.utils;

import com.evlarix.billing.SkuDetails;

public interface InventoryCallback {
    void onInventoryResult(SkuDetails skuDetails);
}
