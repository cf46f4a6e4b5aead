/*
 * Loads rewarded video ads through the ad SDK for React Native and reports each step of their life
 * to JavaScript as device state events tagged with the slot's code id. initWithSlotId turns the
 * config map into an AdSlot and starts a load at once; loadAdData posts the work to the UI queue
 * thread, where loadData asks the loader for an ad. The ad delivered by onRewardVideoAdLoad is
 * kept in _manager, which onRewardVideoCached plays at once and show() can play later. destroy
 * clears the shared ad and loader, so the next load builds a new loader.
 */
package com.gallalin.library.buad.reward;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;

public class BURewardedVideoAdModule extends ReactContextBaseJavaModule {

  private static final String REACT_CLASS = "LDBURewardedVideoAd";
  private final ReactApplicationContext _reactContext;
  private final Context _context;
  /**
   * Set only by initWithSlotId; while it is null, loadAdData returns without loading.
   */
  private AdSlot _slot;
  /**
   * Created on first use in loadData and dropped by destroy, so a load after destroy makes a new
   * one.
   */
  private TTAdNative _loader;
  /**
   * Holds the last non-null ad from onRewardVideoAdLoad; show() and onRewardVideoCached read it.
   */
  private TTRewardVideoAd _manager;

  public BURewardedVideoAdModule(ReactApplicationContext context) {
    super(context);
    _reactContext = context;
    _context = _reactContext.getApplicationContext();
  }

  @ReactMethod
  public void initWithSlotId(String slotId, ReadableMap conf) {
    if (slotId == null || slotId.isEmpty()) {
      return;
    }
    // Missing keys fall back to defaults: empty strings for user, reward name and extra, reward
    // amount 0, one ad, no deep links, orientation 1.
    String userId = conf.hasKey("userId") ? conf.getString("userId") : "";
    String rewardName = conf.hasKey("rewardName") ? conf.getString("rewardName") : "";
    int nRewardAmount = conf.hasKey("rewardAmount") ? conf.getInt("rewardAmount") : 0;
    String szMediaExtra = conf.hasKey("extra") ? conf.getString("extra") : "";
    int nAdCount = conf.hasKey("adCount") ? conf.getInt("adCount") : 1;
    boolean bSupportDeepLink = conf.hasKey("supportDeepLink") ? conf.getBoolean("supportDeepLink") : false;
    int nOrientation = conf.hasKey("orientation") ? conf.getInt("orientation") : 1;
    // The size counts only when both width and height are given: a size of {width: 720} alone
    // leaves 1080 by 1920.
    int nWidth = 1080, nHeight = 1920;
    if (conf.hasKey("size")) {
      ReadableMap size = conf.getMap("size");
      if (size.hasKey("width") && size.hasKey("height")) {
        nWidth = size.getInt("width");
        nHeight = size.getInt("height");
      }
    }
    // Express size is read as doubles and narrowed to float, with the same both-or-neither rule as
    // size.
    float nExpressWidth = 1080, nExpressHeight = 1920;
    if (conf.hasKey("expressSize")) {
      ReadableMap expressSize = conf.getMap("expressSize");
      if (expressSize.hasKey("width") && expressSize.hasKey("height")) {
        nExpressWidth = (float)expressSize.getDouble("width");
        nExpressHeight = (float)expressSize.getDouble("height");
      }
    }
    _slot = new AdSlot.Builder()
      .setCodeId(slotId)
      .setSupportDeepLink(bSupportDeepLink)
      .setExpressViewAcceptedSize(nExpressWidth, nExpressHeight)
      .setImageAcceptedSize(nWidth, nHeight)
      .setOrientation(nOrientation)
      .setAdCount(nAdCount)
      .setUserID(userId)
      .setRewardName(rewardName)
      .setRewardAmount(nRewardAmount)
      .setMediaExtra(szMediaExtra)
      .build();
    // Each init starts a load right away, so calling initWithSlotId is enough to get an ad played.
    loadAdData();
  }

  @ReactMethod
  public void show() {
    // Nothing is posted when no ad has loaded yet, so show() before the first load does nothing.
    if (_manager != null) {
      _reactContext.runOnUiQueueThread(new Runnable() {
        @Override
        public void run() {
          // Read again here: destroy() may have cleared the ad since show() posted this.
          TTRewardVideoAd manager = _manager;
          if (manager != null) {
            manager.showRewardVideoAd(getCurrentActivity());
          }
        }
      });
    }
  }

  @ReactMethod
  public void destroy() {
    // A load already under way is not stopped; its onRewardVideoAdLoad can still store a new ad
    // here.
    _manager = null;
    _loader = null;
  }

  @ReactMethod
  public void loadAdData() {
    // Loading is posted to the UI queue thread and uses the _slot built by the last
    // initWithSlotId. Before one it does nothing.
    if (_slot == null) {
      return;
    }
    _reactContext.runOnUiQueueThread(new Runnable() {
      @Override
      public void run() {
        loadData();
      }
    });
  }

  void loadData() {

    if (_loader == null) {
      _loader = TTAdSdk.getAdManager().createAdNative(_context);
    }
    // The callbacks below report the slot of this load, even if initWithSlotId runs again.
    final AdSlot _slot = this._slot;
    _loader.loadRewardVideoAd(_slot, new TTAdNative.RewardVideoAdListener() {

      @Override
      public void onError(int code, String message) {
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(code, message)));
      }

      @Override
      public void onRewardVideoCached() {
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateCache", _slot.getCodeId()));
        // The video is shown as soon as it is cached, using the ad stored in onRewardVideoAdLoad
        // unless destroy() has cleared it. The first play therefore needs no call to show().
        TTRewardVideoAd manager = _manager;
        if (manager != null) {
          manager.showRewardVideoAd(getCurrentActivity());
        }
      }

      @Override
      public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
        // A null ad is reported as a load failure with the empty-result error, and nothing is
        // stored.
        if (ttRewardVideoAd == null) {
          LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(LDAd.ERROR_LOAD_EMPTY_CODE, LDAd.ERROR_LOAD_EMPTY_MESSAGE)));
          return;
        }
        // The ad is stored before the events go out, so a show() sent in reply to them finds it.
        _manager = ttRewardVideoAd;
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId()));
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStatePrepare", _slot.getCodeId()));

        _manager.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {

          @Override
          public void onAdShow() {
            LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateVisible", _slot.getCodeId()));
          }

          @Override
          public void onAdVideoBarClick() {
            LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClick", _slot.getCodeId()));
          }

          @Override
          public void onAdClose() {
            LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClose", _slot.getCodeId()));
          }

          @Override
          public void onVideoComplete() {
            LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStatePlayFinish", _slot.getCodeId()));
          }

          @Override
          public void onVideoError() {
            // A playback error is reported under the load state with the unknown-error code, since
            // the SDK gives no detail.
            LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(LDAd.ERROR_LOAD_UNKNOWN_CODE, LDAd.ERROR_LOAD_UNKNOWN_MESSAGE)));
          }

          @Override
          public void onRewardVerify(boolean verify, int amount, String name) {
            // The reward details go in the extra data argument, with a null error, so JavaScript
            // gets verify, name and amount together.
            WritableMap reward = Arguments.createMap();
            reward.putBoolean("verify", verify);
            reward.putString("rewardName", name);
            reward.putInt("rewardAmount", amount);
            LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateReward", _slot.getCodeId(), null, reward));
          }

          @Override
          public void onSkippedVideo() {
            LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateSkip", _slot.getCodeId()));
          }
        });
      }
    });
  }

  private void sendEvent(String type, WritableMap data) {
    _reactContext
      .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
      .emit(type, data);
  }

  @NonNull
  @Override
  public String getName() {
    // JavaScript finds this module under the name LDBURewardedVideoAd.
    return REACT_CLASS;
  }
}
