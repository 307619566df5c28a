/*
 * Wraps a BillingResult so queryInventory can stop with a response code. The exception message is
 * the result's message, and getResult hands the code back to the caller.
 */
package com.evlarix.billing;

/**
 * Carries the failed BillingResult out of a synchronous query.
 */
public class BillingException extends Exception {
    final BillingResult result;

    public BillingException(BillingResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public BillingException(int response, String message) {
        this(new BillingResult(response, message));
    }

    public BillingResult getResult() { return result; }
}
