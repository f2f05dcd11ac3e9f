/*
 * Keeps verified purchases keyed by sku, so a later purchase of the same sku replaces the earlier
 * one; getAllPurchases returns a new list in the map's unspecified order.
 */
package com.torraria.inapp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The owned purchases, by sku.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public List<Purchase> getAllPurchases() {
        return new ArrayList<>(purchases.values());
    }
}
