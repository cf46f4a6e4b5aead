/*
 * Exposes a React Native module, named by REACT_CLASS, that sets up the ad SDK from JavaScript.
 * registerApp reads optional keys from the config map and falls back to defaults for missing ones.
 * It builds a TTAdConfig from them, then queues the permission request and SDK initialization on
 * the UI queue thread, passing the application context.
 */
package com.gallalin.library.buad;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class BUAdModule extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "LDBUAd";
    private final ReactApplicationContext _reactContext;
    private final Context _context;

    public BUAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        _reactContext = reactContext;
        // The application context is kept, not the activity, so the SDK is given a context that
        // outlives any single screen.
        _context = reactContext.getApplicationContext();
    }

    /**
     * Every config key is optional. For example, {debug: true} gives debug on, appName from the
     * app's ApplicationInfo, and screen-lock pages allowed, since that flag alone defaults to
     * true.
     */
    @ReactMethod
    public void registerApp(String appId, ReadableMap config) {
        String appName = config.hasKey("appName") ? config.getString("appName") : _context.getApplicationInfo().name;
        boolean useTextureView = config.hasKey("useTextureView") ? config.getBoolean("useTextureView") : false;
        boolean allowShowNotify = config.hasKey("allowShowNotify") ? config.getBoolean("allowShowNotify") : false;
        boolean allowShowPageWhenScreenLock = config.hasKey("allowShowPageWhenScreenLock") ? config.getBoolean("allowShowPageWhenScreenLock") : true;
        boolean debug = config.hasKey("debug") ? config.getBoolean("debug") : false;
        boolean supportMultiProcess = config.hasKey("supportMultiProcess") ? config.getBoolean("supportMultiProcess") : false;
        boolean asyncInit = config.hasKey("asyncInit") ? config.getBoolean("asyncInit") : false;
        TTAdConfig adConfig = new TTAdConfig.Builder()
                .appId(appId)
                .useTextureView(useTextureView)
                .appName(appName)
                .titleBarTheme(1)
                .allowShowNotify(allowShowNotify)
                .allowShowPageWhenScreenLock(allowShowPageWhenScreenLock)
                .debug(debug)
                .directDownloadNetworkType(4, 5)
                .supportMultiProcess(supportMultiProcess)
                .asyncInit(asyncInit)
                .build();
        // @ReactMethod calls arrive off the UI thread, so SDK setup is posted to the UI queue. The
        // permission request runs first, then init, in the same task.
        _reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                TTAdSdk.getAdManager().requestPermissionIfNecessary(_context);
                TTAdSdk.init(_context, adConfig);
            }
        });
    }

    /**
     * JavaScript finds this module under the name LDBUAd.
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
