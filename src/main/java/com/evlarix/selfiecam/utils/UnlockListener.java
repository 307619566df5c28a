/*
 * Receives the sku of each product unlocked while restoring purchases.
 */
package com.evlarix.selfiecam.utils;

public interface UnlockListener {
    void onProductUnlocked(String productId);
}
