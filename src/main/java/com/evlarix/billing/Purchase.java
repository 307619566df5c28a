/*
 * Immutable record that BillingHelper builds only for purchases whose signature passed; the JSON
 * and the signature are kept as received. The sku is read once, in the constructor, from the
 * productId field, and optString means a missing field does not throw.
 */
package com.evlarix.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An owned item as the store reported it: the signed JSON, its signature and the sku read from it.
 */
public class Purchase {
    final String itemType;
    final String originalJson;
    final String signature;
    final String sku;

    /**
     * Throws JSONException when json is not a valid object.
     */
    public Purchase(String itemType, String json, String signature) throws JSONException {
        this.itemType = itemType;
        this.originalJson = json;
        this.signature = signature;
        sku = new JSONObject(json).optString("productId");
    }

    public String getItemType() { return itemType; }

    public String getSku() { return sku; }

    public String getOriginalJson() { return originalJson; }

    public String getSignature() { return signature; }
}
