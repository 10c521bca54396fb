package com.vivo.unionsdk.open;

import android.app.Activity;
import android.content.Context;

/**
 * Stand-in for the phone maker's game SDK (consent, account, billing): it reaches no server. It
 * keeps the consent and the account callback, and every payment answers unpaid unless a test has
 * called setPayAccepted(true).
 */
public class VivoUnionSDK {
    public static boolean privacyAgreed;
    public static VivoAccountCallback accountCallback;
    private static boolean payAccepted;

    public static void onPrivacyAgreed(Context context) {
        privacyAgreed = true;
    }

    public static void registerAccountCallback(Activity activity, VivoAccountCallback callback) {
        accountCallback = callback;
    }

    /**
     * Pays for the named product; the callback is told whether it was paid.
     */
    public static void pay(Activity activity, String product, VivoPayCallback callback) {
        callback.onVivoPayResult(payAccepted);
    }

    /**
     * For tests only: makes later payments answer paid (true) or unpaid (false).
     */
    public static void setPayAccepted(boolean accepted) {
        payAccepted = accepted;
    }
}
