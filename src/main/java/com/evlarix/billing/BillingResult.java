/*
 * Immutable value handed to billing listeners and carried by BillingException. isFailure is simply
 * the negation of isSuccess, so every non-zero code counts as a failure, whether it is a positive
 * store code or a negative helper code.
 */
package com.evlarix.billing;

/**
 * Outcome of a billing call: the service's response code (0 is success, the helper's own codes
 * are negative) and a message.
 */
public class BillingResult {
    final int response;
    final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() { return response; }

    public String getMessage() { return message; }

    public boolean isSuccess() { return response == 0; }

    public boolean isFailure() { return !isSuccess(); }

    @Override
    public String toString() {
        return "BillingResult: " + message + " (response " + response + ")";
    }
}
