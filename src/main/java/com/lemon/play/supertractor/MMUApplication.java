/*
 * Application subclass that starts the SDKs when the process starts, gated on a stored privacy
 * consent flag. onCreate records the singleton, reads the flag and always initializes SdkManager;
 * only when consent is stored does it run setupSdk's bridge setup and the ad SDK setup. setupSdk
 * also registers a handler that turns missed order results into transaction numbers reported
 * through SdkBridge.
 */
package com.lemon.play.supertractor;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.util.AppConfig;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.unionsdk.open.MissOrderEventHandler;
import com.vivo.unionsdk.open.OrderResultInfo;
import vendor.union.sdk.helper.SdkBridge;
import vendor.union.sdk.helper.SdkManager;

import java.util.ArrayList;
import java.util.List;

public class MMUApplication extends Application {
    /**
     * Read in onCreate from the "ysxy" boolean in shared preferences; false when that key has
     * never been written.
     */
    boolean privacyAgreed;
    /**
     * Built during construction, so it is bound to the thread that creates the Application; any
     * message, whatever its what, runs setupSdk(true). Returning false lets the Handler's own
     * handleMessage run as well.
     */
    public Handler initHandler = new Handler(new Handler.Callback() {
        public boolean handleMessage(Message msg) {
            System.out.println("开始初始操作");
            MMUApplication.this.setupSdk(true);
            return false;
        }
    });

    /**
     * Hands missed order results straight to reportOrderResults; it is registered with SdkBridge
     * only inside setupSdk.
     */
    private MissOrderEventHandler orderEventHandler = new MissOrderEventHandler() {
        public void process(List<OrderResultInfo> orderResultInfos) {
            System.out.println("registerOrderResultEventHandler: orderResultInfos = " + orderResultInfos);
            MMUApplication.this.reportOrderResults(orderResultInfos);
        }
    };

    /**
     * Media id and most permission answers come from AppConfig with the shown defaults, while
     * Android id and IP use are fixed to true and MAC use to false. Privacy agreement is set on
     * the manager before init, and both init callbacks are empty.
     */
    public static void initVivoAds(Application application) {
        VAdConfig vAdConfig = new VAdConfig.Builder()
                .setMediaId(AppConfig.getInstance().getString("media_id", "YOUR_MEDIA_ID"))
                .setDebug(false)
                .setCustomController(new VCustomController() {
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return AppConfig.getInstance().getBoolean("is_can_use_write_external", true);
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return true;
                    }

                    @Override
                    public String getImei() {
                        return AppConfig.getInstance().getString("get_imei", "");
                    }

                    @Override
                    public boolean isCanUseImsi() {
                        return super.isCanUseImsi();
                    }

                    @Override
                    public VLocation getLocation() {
                        // Longitude is passed before latitude; if either stored string is not a
                        // valid number, parsing throws and null is returned instead.
                        try {
                            return new VLocation(
                                    Double.parseDouble(AppConfig.getInstance().getString("get_location_lng", "")),
                                    Double.parseDouble(AppConfig.getInstance().getString("get_location_lat", "")));
                        } catch (Exception e) {
                            return null;
                        }
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return AppConfig.getInstance().getBoolean("is_can_use_location", true);
                    }

                    @Override
                    public boolean isCanPersonalRecommend() {
                        return AppConfig.getInstance().getBoolean("personal_recommend", true);
                    }

                    @Override
                    public boolean isCanUseMac() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        return super.isCanUseApplist();
                    }

                    @Override
                    public boolean isCanUseIp() {
                        return true;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return AppConfig.getInstance().getBoolean("is_can_use_phone_state", true);
                    }
                }).build();
        VivoAdManager.getInstance().setAgreePrivacyStrategy(true);
        VivoAdManager.getInstance().init(application, vAdConfig, new VInitCallback() {
            @Override
            public void suceess() {
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
            }
        });
    }

    /**
     * Assigned at the start of onCreate; getInstance returns null before that.
     */
    private static MMUApplication instance;

    public static MMUApplication getInstance() {
        return instance;
    }

    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }

    /**
     * Null or empty input does nothing; otherwise each entry's transaction number is collected in
     * list order and all of them are reported in one call.
     */
    public void reportOrderResults(List<OrderResultInfo> orderResultInfos) {
        if (orderResultInfos == null || orderResultInfos.isEmpty()) {
            return;
        }
        List<String> orderNumbers = new ArrayList<>();
        for (int i = 0; i < orderResultInfos.size(); i++) {
            orderNumbers.add(orderResultInfos.get(i).getTransNo());
        }
        SdkBridge.reportOrderComplete(orderNumbers);
    }

    /**
     * With agreed false nothing happens. The bridge is initialized before the missed-order handler
     * is registered with it.
     */
    public void setupSdk(boolean agreed) {
        if (agreed) {
            SdkManager.getInstance().init(this);
            SdkBridge.init(this);
            SdkBridge.registerMissOrderEventHandler(this, this.orderEventHandler);
        }
    }

    /**
     * The singleton is set first so that later code can reach it. SdkManager is initialized on
     * every start, but the bridge and the ad SDK only when consent was stored; with consent,
     * SdkManager.init runs a second time inside setupSdk.
     */
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.privacyAgreed = getSharedPreferences("com.tongqi.pokerup.vivo", 0).getBoolean("ysxy", false);
        System.out.println("是否同意隐私协议" + this.privacyAgreed);
        SdkManager.getInstance().init(this);
        setupSdk(this.privacyAgreed);
        if (this.privacyAgreed) {
            initVivoAds(this);
        }
    }
}
