package com.gv.utils.google.billing;

import com.gv.db.annotation.Column;
import com.gv.db.annotation.Table;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * An in-app purchase as the billing service reports it: its purchase data (JSON) and signature.
 * Also a table of the order store, keyed by the developer payload (the game's order id).
 */
@Table(name = "purchase")
public class Purchase implements Serializable {

    @Column
    private String orderId;
    @Column
    private String sku;
    /**
     * The developer payload is the row key. Two purchases carrying the same payload therefore
     * share one row.
     */
    @Column(id = true)
    private String developerPayload;
    @Column
    private String token;
    @Column
    private String originalJson;
    @Column
    private String signature;

    /** For the order store. */
    private Purchase() {
    }

    /**
     * Only JSON that does not parse throws. A field missing from the data is read by optString as
     * an empty string, not null.
     */
    public Purchase(String json, String signature) throws JSONException {
        // The raw JSON and the signature are kept exactly as received, next to the fields parsed
        // out of them.
        this.originalJson = json;
        this.signature = signature;
        JSONObject o = new JSONObject(json);
        orderId = o.optString("orderId");
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    @Override
    public String toString() {
        return "Purchase " + orderId + " of " + sku + ": " + originalJson;
    }
}
