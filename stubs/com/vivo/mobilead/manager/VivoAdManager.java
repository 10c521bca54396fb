package com.vivo.mobilead.manager;

import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.unified.base.VivoAdError;

/**
 * Stand-in for the phone maker's ad SDK: it reaches no ad server. It keeps the privacy consent
 * and the configuration it was initialised with, and hands out a plain banner view once
 * initialised.
 */
public class VivoAdManager {
    private static final VivoAdManager INSTANCE = new VivoAdManager();

    public boolean privacyAgreed;
    public VAdConfig config;

    public static VivoAdManager getInstance() {
        return INSTANCE;
    }

    public void setAgreePrivacyStrategy(boolean agreed) {
        this.privacyAgreed = agreed;
    }

    /**
     * Succeeds only after consent; the configuration is kept then.
     */
    public void init(Application application, VAdConfig config, VInitCallback callback) {
        if (!privacyAgreed) {
            callback.failed(new VivoAdError("privacy not agreed"));
            return;
        }
        this.config = config;
        callback.suceess();
    }

    /**
     * A banner view, or null while ads are not initialised.
     */
    public View getBannerView(Context context) {
        if (config == null) {
            return null;
        }
        TextView banner = new TextView(context);
        banner.setText("广告");
        banner.setTextColor(Color.BLACK);
        banner.setBackgroundColor(Color.LTGRAY);
        return banner;
    }
}
