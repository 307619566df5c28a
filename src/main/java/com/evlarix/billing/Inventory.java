/*
 * Holds the billing data from a query in two maps: SKU details keyed by product id and purchases
 * keyed by SKU. Adding a second entry with the same key replaces the first one, so each SKU holds
 * at most one purchase.
 */
package com.evlarix.billing;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Inventory {
    Map<String, SkuDetails> skuDetailsMap = new HashMap<String, SkuDetails>();
    Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    Inventory() { }

    public SkuDetails getSkuDetails(String sku){
        return skuDetailsMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return purchaseMap.containsKey(sku);
    }

    /**
     * Walks every stored purchase and collects those whose item type equals the argument, in map
     * iteration order; the list is empty when none match.
     */
    List<String> getSkusOfType(String itemType) {
        List<String> ret = new ArrayList<String>();
        for (Purchase p : purchaseMap.values()) {
            if (p.getItemType().equals(itemType)) ret.add(p.getSku());
        }
        return ret;
    }

    void addSkuDetails(SkuDetails d) {
        skuDetailsMap.put(d.getProductId(), d);
    }

    void addPurchase(Purchase p) {
        purchaseMap.put(p.getSku(), p);
    }
}
