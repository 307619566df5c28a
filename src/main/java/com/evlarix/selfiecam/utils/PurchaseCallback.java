/*
 * Receives whether a purchase succeeded, with an error message otherwise.
 */
package com.evlarix.selfiecam.utils;

public interface PurchaseCallback {
    void onPurchaseResult(boolean success, String errorMessage);
}
