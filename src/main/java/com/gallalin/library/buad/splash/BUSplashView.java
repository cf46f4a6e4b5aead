/*
 * A layout that loads one splash ad for each config it receives and shows it as its only child,
 * sending every state event to its own React view by view id. setConfig stores the map and calls
 * createAdView, which reads slotId, supportDeepLink and size, builds an AdSlot and asks the loader
 * made in the constructor for a splash ad. The load callbacks report timeout, error, empty result,
 * load and prepare; on success they attach a listener for click, show, skip and countdown end,
 * then put the SDK's splash view into this layout.
 */
package com.gallalin.library.buad.splash;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTSplashAd;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.gallalin.library.ldad.LDLinearLayout;

public class BUSplashView extends LDLinearLayout {

  private final ThemedReactContext _reactContext;
  private AdSlot _slot;
  private final TTAdNative _loader;
  private ReadableMap _config;

  public BUSplashView(@NonNull Context context) {
    super(context);
    // The cast needs a ThemedReactContext, which BUSplashAdManager passes when it creates the
    // view.
    _reactContext = (ThemedReactContext)context;
    _loader = TTAdSdk.getAdManager().createAdNative(context);
  }

  public void setConfig(ReadableMap config) {
    _config = config;
    createAdView();
  }

  void createAdView() {
    // Nothing can be loaded until setConfig has supplied a map.
    if (_config == null) {
      return;
    }
    String slotId = null;
    if (_config.hasKey("slotId")) {
      slotId = _config.getString("slotId");
    }
    // A missing or empty slotId stops here without a load or any event.
    if (slotId == null || slotId.isEmpty()) {
      return;
    }
    boolean bSupportDeepLink = false;
    if (_config.hasKey("supportDeepLink")) {
      bSupportDeepLink = _config.getBoolean("supportDeepLink");
    }
    // The size counts only when both width and height are given: a size of {height: 800} alone
    // keeps 1080 by 1920.
    int nWidth = 1080, nHeight = 1920;
    if (_config.hasKey("size")) {
      ReadableMap size = _config.getMap("size");
      if (size.hasKey("width") && size.hasKey("height")) {
        nWidth = size.getInt("width");
        nHeight = size.getInt("height");
      }
    }

    _slot = new AdSlot.Builder()
      .setCodeId(slotId)
      .setImageAcceptedSize(nWidth, nHeight)
      .setSupportDeepLink(bSupportDeepLink)
      .build();
    _loader.loadSplashAd(_slot, new TTAdNative.SplashAdListener() {
      @Override
      public void onTimeout() {
        // getId() is this view's React tag, so the event reaches only this view's onStateChange
        // handler.
        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(LDAd.ERROR_LOAD_TIMEOUT_CODE, LDAd.ERROR_LOAD_TIMEOUT_MESSAGE)));
      }

      @Override
      public void onError(int code, String message) {
        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(code, message)));
      }

      @Override
      public void onSplashAdLoad(TTSplashAd ttSplashAd) {
        if (ttSplashAd == null) {
          LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(LDAd.ERROR_LOAD_EMPTY_CODE, LDAd.ERROR_LOAD_EMPTY_MESSAGE)));
          return;
        }
        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId()));
        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStatePrepare", _slot.getCodeId()));
        ttSplashAd.setSplashInteractionListener(new TTSplashAd.AdInteractionListener() {
          @Override
          public void onAdClicked(View view, int type) {
            LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateClick", _slot.getCodeId()));
          }

          @Override
          public void onAdShow(View view, int type) {
            LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateVisible", _slot.getCodeId()));
          }

          @Override
          public void onAdSkip() {
            LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateSkip", _slot.getCodeId()));
          }

          @Override
          public void onAdTimeOver() {
            // The SDK's countdown ending is reported as LDAdStateCountdownToZero, apart from a
            // skip by the user.
            LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateCountdownToZero", _slot.getCodeId()));
          }
        });
        // The splash view is added as a child in place of the views of earlier loads.
        removeAllViews();
        addView(ttSplashAd.getSplashView());
      }
    });
  }
}
