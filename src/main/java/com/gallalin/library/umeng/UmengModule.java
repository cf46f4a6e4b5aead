/*
 * Exposes the analytics SDK to React Native JavaScript under the module name LDUmeng, and
 * publishes the device-type and page-mode numbers as constants. preRegisterApp and registerApp
 * each read an optional channel from their options. That channel replaces the constructor's
 * channel and is kept for later calls. registerApp starts the SDK and only then subscribes the
 * module to host lifecycle events, whose resume and pause callbacks report session activity. The
 * remaining methods pass flags, events and page names straight through to the SDK.
 */
package com.gallalin.library.umeng;

import android.content.Context;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.util.HashMap;
import java.util.Map;

public class UmengModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    private final ReactApplicationContext _reactContext;
    private final Context _context;
    /**
     * Channel in use; starts as the constructor value and is overwritten whenever an options map
     * carries a channel key.
     */
    private String _channel;

    private static final String REACT_CLASS = "LDUmeng";

    public UmengModule(ReactApplicationContext reactContext, String channel) {
        super(reactContext);
        _reactContext = reactContext;
        _context = reactContext.getApplicationContext();
        _channel = channel;
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put("DeviceTypePhone", Umeng.DEVICE_TYPE_PHONE);
        constants.put("DeviceTypeBox", Umeng.DEVICE_TYPE_BOX);
        constants.put("PageModeAuto", Umeng.PAGE_MODE_AUTO);
        constants.put("PageModeManual", Umeng.PAGE_MODE_MANUAL);
        constants.put("PageModeLegacyAuto", Umeng.PAGE_MODE_LEGACY_AUTO);
        constants.put("PageModeLegacyManual", Umeng.PAGE_MODE_LEGACY_MANUAL);
        return constants;
    }

    @ReactMethod
    public void preRegisterApp(String appKey, ReadableMap options) {
        if (options.hasKey("channel")) {
            _channel = options.getString("channel");
        }
        UMConfigure.preInit(_context, appKey, _channel);
    }

    @ReactMethod
    public void registerApp(String appKey, ReadableMap options) {
        if (options.hasKey("channel")) {
            _channel = options.getString("channel");
        }
        // Phone is the default when the caller gives no deviceType; pushSecret stays null unless
        // supplied.
        int deviceType = Umeng.DEVICE_TYPE_PHONE;
        if (options.hasKey("deviceType")) {
            deviceType = options.getInt("deviceType");
        }
        String pushSecret = null;
        if (options.hasKey("pushSecret")) {
            pushSecret = options.getString("pushSecret");
        }
        UMConfigure.init(_context, appKey, _channel, deviceType, pushSecret);
        // remove first so repeated registration does not add the listener twice
        _reactContext.removeLifecycleEventListener(this);
        _reactContext.addLifecycleEventListener(this);
    }

    @ReactMethod
    public void setLogEnabled(boolean flag) {
        UMConfigure.setLogEnabled(flag);
    }

    @ReactMethod
    public void setEncryptEnabled(boolean flag) {
        UMConfigure.setEncryptEnabled(flag);
    }

    @ReactMethod
    public void setProcessEvent(boolean flag) {
        UMConfigure.setProcessEvent(flag);
    }

    @ReactMethod
    public void setPageCollectionMode(int mode) {
        // The mode must be one of the PageMode constants; it is used as an index into values(), so
        // an out-of-range number throws.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.values()[mode]);
    }

    @ReactMethod
    public void sendEvent(String eventName, ReadableMap properties) {
        // The properties map is converted to a HashMap of plain Java values before being handed to
        // the SDK.
        MobclickAgent.onEventObject(_context, eventName, properties.toHashMap());
    }

    @ReactMethod
    public void beginLogPageView(String pageName) {
        MobclickAgent.onPageStart(pageName);
    }

    @ReactMethod
    public void endLogPageView(String pageName) {
        MobclickAgent.onPageEnd(pageName);
    }

    @Override
    public void onHostResume() {
        // Runs only after registerApp has added this module as a lifecycle listener.
        MobclickAgent.onResume(_context);
    }

    @Override
    public void onHostPause() {
        MobclickAgent.onPause(_context);
    }

    @Override
    public void onHostDestroy() {
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
