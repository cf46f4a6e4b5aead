/*
 * Exposes one interstitial ad per module instance to JavaScript. initWithSlotId builds the ad with
 * the app id read from GDTAdModule, applies duration and video options from the config map, and
 * starts the first load. The listener turns ad callbacks into state events tagged with the slot
 * id. Closing the ad destroys it. _manager is the shared state: null means there is no ad, and
 * show, destroy and loadAdData then return without doing anything.
 */
package com.gallalin.library.gdtad.interstitial;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.gdtad.GDTAdModule;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTInterstitialAdModule extends ReactContextBaseJavaModule {

  private static final String REACT_CLASS = "LDGDTInterstitialAd";

  private final ReactApplicationContext _reactContext;
  private final Context _context;

  private String _appId;
  private String _slotId;
  /**
   * Current ad. It is null before init, after destroy, and after the ad closes; while it is set,
   * further initWithSlotId calls are ignored.
   */
  private UnifiedInterstitialAD _manager;

  public GDTInterstitialAdModule(ReactApplicationContext reactContext) {
    super(reactContext);

    _reactContext = reactContext;
    _context = reactContext.getApplicationContext();
  }

  @ReactMethod
  public void initWithSlotId(String slotId, ReadableMap config) {
    // A second call is ignored while an ad exists, even with a different slot id, so destroy or a
    // close must come first to switch slots.
    if (_manager != null) {
      return;
    }
    if (slotId == null || slotId.isEmpty()) {
      return;
    }
    
    // The app id is read from the shared GDTAdModule at init time, so changing it later does not
    // affect an ad already built.
    _appId = _reactContext.getNativeModule(GDTAdModule.class).getAppId();
    _slotId = slotId;

    // 实例化UnifiedInterstitialAD对象
    _manager = new UnifiedInterstitialAD(_reactContext.getCurrentActivity(), _appId, _slotId, new UnifiedInterstitialADListener() {

      @Override
      public void onADReceive() {
        // 广告加载成功
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", slotId));
        // A received ad is reported twice, as loaded and then as prepared.
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStatePrepare", slotId));
      }

      @Override
      public void onVideoCached() {
        // 视频素材加载完成
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateCache", slotId));
      }

      // A failed load reuses the load state but attaches the SDK error code and message.
      @Override
      public void onNoAD(AdError error) {
        // 广告加载失败
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", slotId, new LDError(error.getErrorCode(), error.getErrorMsg())));
      }

      @Override
      public void onADOpened() {
        // 广告页面展开
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateVisible", slotId));
      }

      @Override
      public void onADExposure() {
        // 广告曝光
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateExposure", slotId));
      }

      @Override
      public void onADClicked() {
        // 广告点击
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClick", slotId));
      }

      @Override
      public void onADLeftApplication() {
        // 广告离开应用
      }

      @Override
      public void onADClosed() {
        // 插屏广告关闭
        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClose", slotId));
        
        // Closing releases the ad and clears _manager, so show and loadAdData do nothing until
        // initWithSlotId runs again.
        destroy();
      }
    });

    // Durations are only passed on when present and above zero; a value of 0 or below leaves the
    // setting untouched.
    if (config.hasKey("minDuration")) {
      int minDuration = config.getInt("minDuration");
      if (minDuration > 0) {
        _manager.setMinVideoDuration(minDuration);
      }
    }
    
    if (config.hasKey("maxDuration")) {
      int maxDuration = config.getInt("maxDuration");
      if (maxDuration > 0) {
        _manager.setMaxVideoDuration(maxDuration);
      }
    }

    VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();
    // When a key is missing, both mute flags fall back to false and the autoplay policy falls back
    // to 1.
    videoOptionBuilder.setAutoPlayMuted(config.hasKey("mute") && config.getBoolean("mute"));
    videoOptionBuilder.setAutoPlayPolicy(config.hasKey("autoPlayPolicy") ? config.getInt("autoPlayPolicy") : 1);
    videoOptionBuilder.setDetailPageMuted(config.hasKey("detailMute") && config.getBoolean("detailMute"));
    _manager.setVideoOption(videoOptionBuilder.build());

    // The load starts right away, and its results arrive through the listener above.
    _manager.loadAD();
  }

  @ReactMethod
  public void show() {
    if (_manager == null) {
      return;
    }

    _reactContext.runOnUiQueueThread(new Runnable() {
      @Override public void run() {
        // Read again here: destroy() or a close may have cleared the ad since show() posted this.
        UnifiedInterstitialAD manager = _manager;
        if (manager != null) {
          manager.show();
        }
      }
    });
  }

  @ReactMethod
  public void destroy() {
    if (_manager == null) {
      return;
    }

    // The SDK object is destroyed before the reference is cleared, so a repeated destroy call
    // returns early.
    _manager.destroy();
    _manager = null;
  }

  @ReactMethod
  public void loadAdData() {
    if (_manager == null) {
      return;
    }

    // Reloads with the slot and options fixed at init.
    _manager.loadAD();
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
