/*
 * Registers the interstitial ad as a React Native view type. Each instance is a
 * BUInterstitialView, the config prop is passed to its setConfig, and the view's
 * LDAdEventStateChange events reach JavaScript through the onStateChange prop.
 */
package com.gallalin.library.buad.interstitial;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class BUInterstitialAdManager extends SimpleViewManager<BUInterstitialView> {
    /**
     * Component name used on the JavaScript side, returned by getName.
     */
    private static final String REACT_CLASS = "LDBUInterstitialAd";

    private final Context _context;
    private final ReactApplicationContext _reactContext;

    public BUInterstitialAdManager(ReactApplicationContext context) {
        this._reactContext = context;
        this._context = context.getApplicationContext();
    }

    @Override
    protected BUInterstitialView createViewInstance(ThemedReactContext reactContext) {
        return new BUInterstitialView(reactContext);
    }

    @ReactProp(name = "config")
    public void setConfig(BUInterstitialView view, ReadableMap config) {
        // Every new config value makes the view build a new slot and start a new ad load.
        view.setConfig(config);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name to the JavaScript callback prop that receives it.
        return MapBuilder.<String, Object>builder()
            .put("LDAdEventStateChange", MapBuilder.of("registrationName", "onStateChange"))
            .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
