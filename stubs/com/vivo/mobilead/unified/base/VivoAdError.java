package com.vivo.mobilead.unified.base;

/**
 * Stand-in for the phone maker's ad SDK: why an ad call failed.
 */
public class VivoAdError {
    public final String message;

    public VivoAdError(String message) {
        this.message = message;
    }
}
