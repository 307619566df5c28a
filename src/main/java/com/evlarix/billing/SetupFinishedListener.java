/*
 * Receives the outcome of billing setup as a single result.
 */
package com.evlarix.billing;

public interface SetupFinishedListener {
    public void onResult(BillingResult result);
}
