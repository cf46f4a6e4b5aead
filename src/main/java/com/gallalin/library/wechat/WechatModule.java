/*
 * Exposes WechatManager to JavaScript as the native module "LDWechat". getManager hands the shared
 * manager to LDConnectBase, and each React method forwards to that base class. getConstants adds
 * the Wechat share type and scene codes to the base constants, so scripts can pass them back as
 * the "type" and "scene" options.
 */
package com.gallalin.library.wechat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.ldconnect.LDConnect;
import com.gallalin.library.ldconnect.LDConnectBase;

import java.util.Map;

public class WechatModule extends LDConnectBase {

  private static final String REACT_CLASS = "LDWechat";

  public WechatModule(ReactApplicationContext context) {
    super(context);
  }

  /**
   * Always returns the same singleton, so all module instances share one agent, app id and
   * handler.
   */
  @Override
  protected LDConnect getManager() {
    return WechatManager.sharedInstance();
  }

  @Override
  public Map<String, Object> getConstants() {
    // Builds on the map from LDConnectBase instead of a new one, so the base constants stay and
    // any equal key is overwritten here.
    Map<String, Object> constants = super.getConstants();
    constants.put("ShareDataTypeText", Wechat.SHARE_DATA_TYPE_TEXT);
    constants.put("ShareDataTypeImage", Wechat.SHARE_DATA_TYPE_IMAGE);
    constants.put("ShareDataTypeMusic", Wechat.SHARE_DATA_TYPE_MUSIC);
    constants.put("ShareDataTypeVideo", Wechat.SHARE_DATA_TYPE_VIDEO);
    constants.put("ShareDataTypeWeb", Wechat.SHARE_DATA_TYPE_WEB);
    constants.put("ShareDataTypeMini", Wechat.SHARE_DATA_TYPE_MINI);
    constants.put("ShareSceneSession", Wechat.SHARE_SCENE_SESSION);
    constants.put("ShareSceneTimeline", Wechat.SHARE_SCENE_TIMELINE);
    constants.put("ShareSceneFavorite", Wechat.SHARE_SCENE_FAVORITE);
    constants.put("ShareSceneSpecifiedSession", Wechat.SHARE_SCENE_SPECIFIED_SESSION);

    return constants;
  }

  @Override
  @ReactMethod
  public void registerApp(String appId, ReadableMap options, Callback callback) {
    super.registerApp(appId, options, callback);
  }

  @Override
  @ReactMethod
  public void openApp(ReadableMap options, Callback callback) {
    super.openApp(options, callback);
  }

  @Override
  @ReactMethod
  public void sendAuthRequest(ReadableMap options, Callback callback) {
    super.sendAuthRequest(options, callback);
  }

  @Override
  @ReactMethod
  public void sendShareRequest(ReadableMap options, Callback callback) {
    super.sendShareRequest(options, callback);
  }

  @Override
  @ReactMethod
  public void sendPayRequest(ReadableMap options, Callback callback) {
    super.sendPayRequest(options, callback);
  }

  @Override
  @ReactMethod
  public void getApiVersion(Callback callback) {
    super.getApiVersion(callback);
  }

  @Override
  @ReactMethod
  public void isAvailable(Callback callback) {
    super.isAvailable(callback);
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
