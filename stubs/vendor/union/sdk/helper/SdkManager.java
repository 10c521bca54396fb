package vendor.union.sdk.helper;

import android.app.Application;

/**
 * Stand-in for the phone maker's SDK manager: it keeps the application it was initialised with.
 */
public class SdkManager {
    private static final SdkManager INSTANCE = new SdkManager();

    public Application application;

    public static SdkManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
        this.application = application;
    }
}
