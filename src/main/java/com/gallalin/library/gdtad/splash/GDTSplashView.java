/*
 * Hosts a splash ad inside a React-managed layout. Setting config reads the slot id, builds a
 * SplashAD bound to this view and fetches it straight into the view. SDK callbacks are turned into
 * state-change events addressed to this view's React id, so only this component's onStateChange
 * handler receives them.
 */
package com.gallalin.library.gdtad.splash;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.gallalin.library.gdtad.GDTAdModule;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.gallalin.library.ldad.LDLinearLayout;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

public class GDTSplashView extends LDLinearLayout {
    private final ThemedReactContext _reactContext;
    private ReadableMap _config;
    private String _appId;
    private String _slotId;
    private SplashAD _adView;

    public GDTSplashView(Context context) {
        super(context);
        // The cast holds because GDTSplashAdManager creates the view with a ThemedReactContext;
        // any other context type throws here.
        _reactContext = (ThemedReactContext) context;
    }

    public void setConfig(ReadableMap config) {
        _config = config;
        createAdView();
    }

    public void createAdView() {
        // A config without slotId keeps the slot from an earlier config, and with no slot at all
        // nothing is created.
        if (_config.hasKey("slotId")) {
            _slotId = _config.getString("slotId");
        }
        if (_slotId == null || _slotId.isEmpty()) {
            return;
        }

        _appId = _reactContext.getNativeModule(GDTAdModule.class).getAppId();

        // Each call builds a new SplashAD and replaces _adView, so every config update fetches a
        // fresh ad.
        _adView = new SplashAD(_reactContext.getCurrentActivity(), _appId, _slotId, new SplashADListener() {
            @Override
            public void onADDismissed() {
                // getId() is the React view tag, which routes the event to this component and not
                // to every listener.
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_CLOSE, _slotId));
            }

            @Override
            public void onNoAD(AdError adError) {
                // As in the rewarded module, a missing ad reports LOAD with an error map and not a
                // separate state.
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_LOAD, _slotId, new LDError(adError.getErrorCode(), adError.getErrorMsg())));
            }

            @Override
            public void onADPresent() {
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_VISIBLE, _slotId));
            }

            @Override
            public void onADExposure() {
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_EXPOSURE, _slotId));
            }

            @Override
            public void onADLoaded(long expireTimestamp) {
                // A loaded splash reports LOAD and then PREPARE, the same pair the rewarded module
                // sends.
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_LOAD, _slotId));
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_PREPARE, _slotId));
            }

            @Override
            public void onADClicked() {
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_CLICK, _slotId));
            }

            @Override
            public void onADTick(long millisUntilFinished) {
                // Every tick below 500 ms sends the event, so 4200 sends nothing and 300 sends it;
                // two ticks inside that window would send it twice.
                if (millisUntilFinished < 500) {
                    LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData(LDAd.STATE_COUNTDOWN_TO_ZERO, _slotId));
                }
            }
        });

        // The ad is fetched and drawn directly into this layout, which is why it extends
        // LDLinearLayout.
        _adView.fetchAndShowIn(this);
    }
}
