package com.vivo.unionsdk.open;

/**
 * Stand-in for the phone maker's game SDK: told when the player's account signs in.
 */
public interface VivoAccountCallback {
    void onVivoAccountLogin(String userName, String openId, String authToken);
}
