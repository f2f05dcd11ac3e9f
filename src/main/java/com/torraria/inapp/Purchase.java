/*
 * Keeps the purchase JSON and its signature exactly as received, and reads the sku and token out
 * of that JSON once, at construction.
 */
package com.torraria.inapp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the billing service reports it: its JSON and the signature of that JSON.
 */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final String sku;
    private final String token;

    public Purchase(String jsonPurchaseInfo, String signature) throws JSONException {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        // Malformed JSON throws JSONException to the caller. A missing productId or purchaseToken
        // gives an empty string through optString, never null.
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        sku = json.optString("productId");
        token = json.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
