/*
 * Makes the concrete bridge module named "LDQQ", which binds LDConnectBase to the QQManager
 * singleton. Its response event is therefore named "LDQQEventDataReceive". It adds QQ share-type
 * and scene codes to the base constants so JS can pass them back in share configs. Each method
 * override only calls super and restates @ReactMethod, so all behavior lives in the base class and
 * the manager.
 */
package com.gallalin.library.qq;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.ldconnect.LDConnect;
import com.gallalin.library.ldconnect.LDConnectBase;

import java.util.Map;

public class QQModule extends LDConnectBase {

    /**
     * Static, so it can be read when the base constructor calls getName, before this class's
     * constructor runs.
     */
    private static final String REACT_CLASS = "LDQQ";

    public QQModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected LDConnect getManager() {
        // Every QQModule instance gets the same manager, so whichever module called registerApp
        // last is the handler that receives responses.
        return QQManager.sharedInstance();
    }

    /**
     * QQ专用事件与数据常量声明
     */
    @Override
    public Map<String, Object> getConstants() {
        // Adds to the base map, so JS sees both the generic event constants and the QQ-specific
        // ones, such as ShareDataTypeImage = 5.
        Map<String, Object> constants = super.getConstants();
        // 分享类型
        constants.put("ShareDataTypeText", QQ.SHARE_DATA_TYPE_TEXT);
        constants.put("ShareDataTypeImage", QQ.SHARE_DATA_TYPE_IMAGE);
        constants.put("ShareDataTypeMusic", QQ.SHARE_DATA_TYPE_MUSIC);
        constants.put("ShareDataTypeVideo", QQ.SHARE_DATA_TYPE_VIDEO);
        constants.put("ShareDataTypeWeb", QQ.SHARE_DATA_TYPE_WEB);
        constants.put("ShareDataTypeMini", QQ.SHARE_DATA_TYPE_MINI);
        // 分享场景
        constants.put("ShareSceneSession", QQ.SHARE_SCENE_SESSION);
        constants.put("ShareSceneTimeline", QQ.SHARE_SCENE_TIMELINE);
        constants.put("ShareSceneFavorite", QQ.SHARE_SCENE_FAVORITE);
        constants.put("ShareSceneSpecifiedSession", QQ.SHARE_SCENE_SPECIFIED_SESSION);
        return constants;
    }

    /**
     * 模块名称
     */
    @Override
    public String getName() {
        return REACT_CLASS;
    }

    /**
     * 注册QQ
     */
    @Override
    @ReactMethod
    public void registerApp(String appId, ReadableMap config, Callback callback) {
        // Only restates the bridge annotation; registration and the callback payload come from
        // LDConnectBase.
        super.registerApp(appId, config, callback);
    }

    /**
     * 打开QQ
     */
    @Override
    @ReactMethod
    public void openApp(ReadableMap config, Callback callback) {
        // QQManager.openApp returns false, so the callback receives false.
        super.openApp(config, callback);
    }

    /**
     * 发送授权请求
     */
    @Override
    @ReactMethod
    public void sendAuthRequest(ReadableMap config, Callback callback) {
        super.sendAuthRequest(config, callback);
    }

    /**
     * 发送分享请求
     */
    @Override
    @ReactMethod
    public void sendShareRequest(ReadableMap config, Callback callback) {
        super.sendShareRequest(config, callback);
    }

    /**
     * 发送支付请求
     */
    @Override
    @ReactMethod
    public void sendPayRequest(ReadableMap config, Callback callback) {
        // QQManager.sendPayRequest returns false, so the callback gets a "send" envelope with
        // success false and subtype "pay".
        super.sendPayRequest(config, callback);
    }

    /**
     * 获取API版本
     */
    @Override
    @ReactMethod
    public void getApiVersion(Callback callback) {
        super.getApiVersion(callback);
    }

    /**
     * 是否可用
     */
    @Override
    @ReactMethod
    public void isAvailable(Callback callback) {
        // Before registerApp the manager has no agent, and the callback receives false.
        super.isAvailable(callback);
    }

}
