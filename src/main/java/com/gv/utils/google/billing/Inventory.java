package com.gv.utils.google.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The items the user owns, by sku.
 */
public class Inventory {

    private final Map<String, Purchase> mPurchases = new HashMap<String, Purchase>();

    /** The owned purchase of this sku, or null. */
    public Purchase getPurchase(String sku) {
        return mPurchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        // The map holds one purchase per sku, so a later purchase of the same sku replaces the
        // earlier one.
        mPurchases.put(purchase.getSku(), purchase);
    }
}
