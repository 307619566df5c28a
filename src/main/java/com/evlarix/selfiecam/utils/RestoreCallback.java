package com.evlarix.selfiecam.utils;

/**
 * error true means the query failed. sku is set only when purchased is true.
 */
public interface RestoreCallback {
    void onRestoreResult(boolean error, boolean purchased, String sku);
}
