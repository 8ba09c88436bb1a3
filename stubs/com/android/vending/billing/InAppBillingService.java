// Stand-in for the store app's in-app billing service that IabHelper binds to. It answers unpaid:
// nothing is owned and a buy ends cancelled, unless a test's own call to setPurchase(sku) makes the
// next buy of that sku succeed. A bought item stays owned until consumePurchase.
// Under Robolectric nothing is launched by the buy intent: the test delivers buyResultCode() and
// buyResultData() to the paying activity's onActivityResult itself.
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import org.json.JSONObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class InAppBillingService extends Service {

    private static final int OK = 0;
    private static final int USER_CANCELED = 1;
    private static final int BILLING_UNAVAILABLE = 3;
    private static final int ERROR = 6;
    private static final int ITEM_NOT_OWNED = 8;

    /** The sku whose next buy succeeds (set by a test), or null. */
    private static String paidSku;
    /** Owned purchases by token: {json, signature}. */
    private static final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    /** The outcome of the last buy intent: {json, signature}, or null when it ends cancelled. */
    private static String[] lastBuy;
    private static int orderCount;
    private static int requestCount;

    /** Makes the next buy of this sku succeed. */
    public static synchronized void setPurchase(String sku) {
        paidSku = sku;
    }

    /** Forgets the set purchase, the owned items and the last buy. */
    public static synchronized void reset() {
        paidSku = null;
        owned.clear();
        lastBuy = null;
    }

    /** The result code the last buy intent ends with. */
    public static synchronized int buyResultCode() {
        return lastBuy == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
    }

    /** The result data the last buy intent ends with. */
    public static synchronized Intent buyResultData() {
        Intent data = new Intent();
        if (lastBuy == null) {
            data.putExtra("RESPONSE_CODE", USER_CANCELED);
        } else {
            data.putExtra("RESPONSE_CODE", OK);
            data.putExtra("INAPP_PURCHASE_DATA", lastBuy[0]);
            data.putExtra("INAPP_DATA_SIGNATURE", lastBuy[1]);
        }
        return data;
    }

    private final IInAppBillingService.Stub binder = new IInAppBillingService.Stub() {

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Subscriptions get BILLING_UNAVAILABLE here, unlike the store service, which supports
            // them.
            return apiVersion >= 3 && "inapp".equals(type) ? OK : BILLING_UNAVAILABLE;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                String developerPayload) {
            Bundle reply = new Bundle();
            synchronized (InAppBillingService.class) {
                lastBuy = null;
                // An owned sku can be bought again here and gains a second token; the store
                // service answers ITEM_ALREADY_OWNED.
                if (sku != null && sku.equals(paidSku)) {
                    paidSku = null;
                    try {
                        lastBuy = newPurchase(packageName, sku, developerPayload);
                    } catch (Exception e) {
                        reply.putInt("RESPONSE_CODE", ERROR);
                        return reply;
                    }
                }
                Intent buy = new Intent("com.android.vending.billing.PURCHASE")
                        .setPackage("com.android.vending").putExtra("sku", sku);
                reply.putParcelable("BUY_INTENT", PendingIntent.getActivity(InAppBillingService.this,
                        ++requestCount, buy, PendingIntent.FLAG_IMMUTABLE));
            }
            reply.putInt("RESPONSE_CODE", OK);
            return reply;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type,
                String continuationToken) {
            ArrayList<String> data = new ArrayList<String>();
            ArrayList<String> signatures = new ArrayList<String>();
            synchronized (InAppBillingService.class) {
                for (String[] purchase : owned.values()) {
                    data.add(purchase[0]);
                    signatures.add(purchase[1]);
                }
            }
            Bundle reply = new Bundle();
            // Type and continuation token are ignored; every owned item comes in one reply,
            // without the store's INAPP_PURCHASE_ITEM_LIST.
            reply.putInt("RESPONSE_CODE", OK);
            reply.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
            reply.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
            return reply;
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
            synchronized (InAppBillingService.class) {
                return owned.remove(purchaseToken) != null ? OK : ITEM_NOT_OWNED;
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    private static String[] newPurchase(String packageName, String sku, String payload)
            throws Exception {
        JSONObject json = new JSONObject();
        json.put("orderId", "GPA." + System.currentTimeMillis() + "-" + (++orderCount));
        json.put("packageName", packageName);
        json.put("productId", sku);
        json.put("purchaseTime", System.currentTimeMillis());
        json.put("purchaseState", 0);
        json.put("developerPayload", payload == null ? "" : payload);
        String token = UUID.randomUUID().toString();
        json.put("purchaseToken", token);
        String text = json.toString();
        // No signing key here: the signature is a digest of the purchase data.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"));
        // Unlike a store-signed RSA signature, this one cannot pass a check with the app's public
        // key.
        String[] purchase = { text, Base64.encodeToString(digest, Base64.NO_WRAP) };
        owned.put(token, purchase);
        return purchase;
    }
}
