/*
 * Receives the result of a purchase flow and that purchase's information.
 */
package com.evlarix.billing;

public interface PurchaseFinishedListener {
    public void onPurchaseFinished(BillingResult result, Purchase info);
}
