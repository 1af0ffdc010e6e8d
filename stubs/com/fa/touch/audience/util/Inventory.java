/*
 * Stand-in for the billing helper's inventory of owned items (part of the billing stand-in, see IabHelper).
 */
package com.fa.touch.audience.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {

    private final Map<String, Purchase> purchases = new HashMap<>();

    void add(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
