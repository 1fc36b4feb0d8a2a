/*
 * Holds verified purchases by sku; a later purchase of the same sku replaces the earlier one, and
 * an unknown sku gives null.
 */
package com.go.fishing.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(Purchase p) {
        mPurchaseMap.put(p.getSku(), p);
    }

    public String toString() {
        return "Inventory: " + mPurchaseMap.keySet();
    }
}
