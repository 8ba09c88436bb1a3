/*
 * Receives the final pay code, message and currency amount; Serializable by contract.
 */
package com.gv.sdk;

import java.io.Serializable;

public interface PayResultCallback extends Serializable {
    public void payResultCallback(int code, String msg, int currencyNum);
}
