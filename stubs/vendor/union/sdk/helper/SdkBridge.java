package vendor.union.sdk.helper;

import android.content.Context;

import com.vivo.unionsdk.open.MissOrderEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the phone maker's SDK bridge: it reaches no server. It keeps the context it was
 * initialised with, the missed-order handler and the order numbers reported as complete.
 */
public class SdkBridge {
    public static Context context;
    public static MissOrderEventHandler missOrderEventHandler;
    public static final List<String> completedOrders = new ArrayList<String>();

    public static void init(Context context) {
        SdkBridge.context = context;
    }

    public static void registerMissOrderEventHandler(Context context, MissOrderEventHandler handler) {
        missOrderEventHandler = handler;
    }

    public static void reportOrderComplete(List<String> orderNumbers) {
        completedOrders.addAll(orderNumbers);
    }
}
