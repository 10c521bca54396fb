package com.vivo.mobilead.manager;

import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the phone maker's ad SDK: the result of init (the spelling is the one the app
 * overrides).
 */
public interface VInitCallback {
    void suceess();

    void failed(VivoAdError vivoAdError);
}
