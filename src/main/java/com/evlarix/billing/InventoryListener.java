/*
 * Receives a query's result and its inventory, which is null when the query failed.
 */
package com.evlarix.billing;

public interface InventoryListener {
    public void onInventoryQueried(BillingResult result, Inventory inv);
}
