/*
 * Lists the purchasable products, each pairing a store sku with a request code; billing queries
 * iterate over every value.
 */
package com.evlarix.selfiecam.utils;

public enum ProductId {

    UNLOCK_ALL_FILTERS ("unlock_all_filters", 11001);

    public String sku;
    public int requestCode;

    ProductId(String sku, int requestCode) {
        this.sku = sku;
        this.requestCode = requestCode;
    }
}
