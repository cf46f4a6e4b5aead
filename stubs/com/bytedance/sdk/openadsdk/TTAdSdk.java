// Stand-in for the BU ad SDK, which no registry serves: keeps the config given to init and hands
// out the one ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static TTAdConfig _config;

    public static void init(Context context, TTAdConfig config) {
        _config = config;
        Log.i("TTAdSdk", "init appId=" + config.getAppId() + " appName=" + config.getAppName() + " debug=" + config.isDebug());
    }

    public static TTAdConfig getConfig() {
        return _config;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
