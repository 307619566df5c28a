/*
 * Builds a product's fields from its JSON text. opt lookups give defaults for absent keys instead
 * of failing, while malformed JSON makes the constructor throw JSONException. The raw JSON and the
 * caller's item type are kept unchanged, and toString returns that raw JSON after a fixed prefix.
 */
package com.evlarix.billing;

import org.json.JSONException;
import org.json.JSONObject;

public class SkuDetails {
    String itemType;
    String json;

    String productId;
    String type;
    String price;
    String title;
    String description;


    public SkuDetails(String itemType, String json) throws JSONException {
        this.itemType = itemType;
        this.json = json;
        JSONObject o = new JSONObject(this.json);
        productId = o.optString("productId");
        type = o.optString("type");
        price = o.optString("price");
        title = o.optString("title");
        description = o.optString("description");
    }

    public String getProductId() { return productId; }

    public String getPrice() { return price; }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
