/*
 * Connects a React Native module to an LDConnect manager that a subclass supplies through
 * getManager. Each JS-callable method forwards to the manager and reports its immediate result
 * through the callback. The result is wrapped as a {type, data} map for register and send
 * requests, and passed bare for openApp, isAvailable and getApiVersion. During registerApp the
 * module hands itself to the manager as the response handler, so later auth, share and pay
 * responses come back into the handle methods. Those methods emit the responses to JS as device
 * events.
 */
package com.gallalin.library.ldconnect;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.Map;

/**
 * Acts both as the JS-facing module and as the handler that receives the manager's asynchronous
 * responses.
 */
public abstract class LDConnectBase extends ReactContextBaseJavaModule implements LDConnectResponseHandler {

    private final Context _context;
    private final ReactApplicationContext _reactContext;
    private final LDConnect _manager;
    private final String _dataReceiveEventName;

    public static final String DATA_TYPE_REGISTER = "register";
    public static final String DATA_TYPE_SEND = "send";
    public static final String DATA_TYPE_AUTH = "auth";
    public static final String DATA_TYPE_SHARE = "share";
    public static final String DATA_TYPE_PAY = "pay";

    public LDConnectBase(ReactApplicationContext reactContext) {
        super(reactContext);
        _reactContext = reactContext;
        _context = reactContext.getApplicationContext();
        // getManager and getName are called from this constructor before any subclass constructor
        // body runs, so overrides must not depend on subclass instance fields.
        _manager = getManager();
        // The event name is made from the module name, so each subclass gets its own channel; for
        // example, a module named "LDQQ" emits on "LDQQEventDataReceive".
        _dataReceiveEventName = getName() + "EventDataReceive";
    }

    protected abstract LDConnect getManager();

    public Context getContext() {
        return _context;
    }

    public ReactApplicationContext getReactContext() {
        return _reactContext;
    }

    public String getDataReceiveEventName() {
        return _dataReceiveEventName;
    }

    /**
     * 通用事件类型常量声明
     */
    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        // JS reads this constant to learn which event name to subscribe to, instead of building
        // the name itself.
        constants.put("EventDataReceive", _dataReceiveEventName);
        constants.put("EventDataTypeRegister", DATA_TYPE_REGISTER);
        constants.put("EventDataTypeSend", DATA_TYPE_SEND);
        constants.put("EventDataTypeAuth", DATA_TYPE_AUTH);
        constants.put("EventDataTypeShare", DATA_TYPE_SHARE);
        constants.put("EventDataTypePay", DATA_TYPE_PAY);
        return constants;
    }

    /**
     * 注册应用
     */
    @ReactMethod
    public void registerApp(String appId, ReadableMap config, Callback callback) {
        // Passing this as the handler is what routes later responses into handleAuthResponse,
        // handleShareResponse and handlePayResponse. The callback then receives {type: "register",
        // data: {success: result}}.
        boolean result = _manager.registerApp(_reactContext, appId, config, this);
        if (callback != null) {
            WritableMap data = Arguments.createMap();
            data.putBoolean("success", result);
            callback.invoke(makeData(DATA_TYPE_REGISTER, data));
        }
    }

    /**
     * 打开应用
     */
    @ReactMethod
    public void openApp(ReadableMap config, Callback callback) {
        boolean result = _manager.openApp(config);
        if (callback != null) {
            // Unlike the register and send methods, openApp hands the raw boolean to the callback
            // with no type wrapper.
            callback.invoke(result);
        }
    }

    /**
     * 发送授权请求
     */
    @ReactMethod
    public void sendAuthRequest(ReadableMap config, Callback callback) {
        boolean result = _manager.sendAuthRequest(config);
        if (callback != null) {
            WritableMap data = Arguments.createMap();
            data.putBoolean("success", result);
            data.putString("subtype", DATA_TYPE_AUTH);
            // Auth, share and pay requests all report with type "send", and "subtype" tells them
            // apart. "success" is only what the manager returned when the request was made; the
            // final outcome arrives later as an event.
            callback.invoke(makeData(DATA_TYPE_SEND, data));
        }
    }

    /**
     * 发送分享请求
     */
    @ReactMethod
    public void sendShareRequest(ReadableMap config, Callback callback) {
        boolean result = _manager.sendShareRequest(config);
        if (callback != null) {
            WritableMap data = Arguments.createMap();
            data.putBoolean("success", result);
            data.putString("subtype", DATA_TYPE_SHARE);
            callback.invoke(makeData(DATA_TYPE_SEND, data));
        }
    }

    /**
     * 发送支付请求
     */
    @ReactMethod
    public void sendPayRequest(ReadableMap config, Callback callback) {
        boolean result = _manager.sendPayRequest(config);
        if (callback != null) {
            WritableMap data = Arguments.createMap();
            data.putBoolean("success", result);
            data.putString("subtype", DATA_TYPE_PAY);
            callback.invoke(makeData(DATA_TYPE_SEND, data));
        }
    }

    /**
     * 获取API版本
     */
    @ReactMethod
    public void getApiVersion(Callback callback) {
        String version = _manager.getApiVersion();
        if (callback != null) {
            callback.invoke(version);
        }
    }

    /**
     * 是否可用
     */
    @ReactMethod
    public void isAvailable(Callback callback) {
        boolean result = _manager.isAvailable();
        if (callback != null) {
            callback.invoke(result);
        }
    }

    /**
     * 授权响应
     */
    @Override
    public void handleAuthResponse(ReadableMap data) {
        // Responses reach JS as events, not callbacks, because they arrive after the request call
        // has already returned; the payload looks like {type: "auth", data: ...}.
        ReadableMap result = makeData(DATA_TYPE_AUTH, data);
        sendEvent(_reactContext, result);
    }

    /**
     * 分享响应
     */
    @Override
    public void handleShareResponse(ReadableMap data) {
        ReadableMap result = makeData(DATA_TYPE_SHARE, data);
        sendEvent(_reactContext, result);
    }

    /**
     * 支付响应
     */
    @Override
    public void handlePayResponse(ReadableMap data) {
        ReadableMap result = makeData(DATA_TYPE_PAY, data);
        sendEvent(_reactContext, result);
    }

    /**
     * Builds the common envelope used by both callbacks and events; "type" holds one of the
     * DATA_TYPE constants and "data" holds the payload map.
     */
    public ReadableMap makeData(String type, ReadableMap data) {
        WritableMap result = Arguments.createMap();
        result.putString("type", type);
        result.putMap("data", data);
        return result;
    }

    // 向 JS 发送事件数据
    public void sendEvent(ReactContext reactContext, ReadableMap data) {
        // Every JS listener subscribed to this module's event name receives the payload, whichever
        // request started it.
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
        emitter.emit(_dataReceiveEventName, data);
    }
}
