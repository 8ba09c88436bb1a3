/*
 * Contract for a payment channel: start a purchase, receive activity results through
 * handleActivityResult, and dispose.
 */
package com.gv.sdk;

import android.content.Intent;

public interface PayChannel {

    public void buyProduct( String orderId, String productId, String developerPayload, String productName, float productPrice, Object ext);

    public void dispose();

    public void handleActivityResult(int requestCode, int resultCode, Intent data);

}
