package com.vivo.mobilead.model;

/**
 * Stand-in for the phone maker's ad SDK: the app's answers on which device data ads may use.
 */
public abstract class VCustomController {
    public abstract boolean isCanUseWriteExternal();

    public abstract boolean isCanUseAndroidId();

    public abstract String getImei();

    /**
     * Without the app's word the IMSI is not used.
     */
    public boolean isCanUseImsi() {
        return false;
    }

    public abstract VLocation getLocation();

    public abstract boolean isCanUseLocation();

    public abstract boolean isCanPersonalRecommend();

    public abstract boolean isCanUseMac();

    /**
     * Without the app's word the list of installed apps is not used.
     */
    public boolean isCanUseApplist() {
        return false;
    }

    public abstract boolean isCanUseIp();

    public abstract boolean isCanUsePhoneState();
}
