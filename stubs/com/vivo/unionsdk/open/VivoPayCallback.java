package com.vivo.unionsdk.open;

/**
 * Stand-in for the phone maker's game SDK: the result of a payment.
 */
public interface VivoPayCallback {
    void onVivoPayResult(boolean paid);
}
