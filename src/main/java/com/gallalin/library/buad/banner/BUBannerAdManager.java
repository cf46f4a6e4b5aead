/*
 * View manager that exposes BUBannerView to JavaScript as LDBUBannerAd. Setting the config prop
 * hands the map to the view, which starts a load. Direct events named LDAdEventStateChange reach
 * the element's onStateChange prop.
 */
package com.gallalin.library.buad.banner;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class BUBannerAdManager extends SimpleViewManager<BUBannerView> {
    private static final String REACT_CLASS = "LDBUBannerAd";
    private final ReactApplicationContext _reactContext;
    private final Context _context;

    public BUBannerAdManager(ReactApplicationContext reactContext) {
        super();
        _reactContext = reactContext;
        _context = reactContext.getApplicationContext();
    }

    @Override
    protected BUBannerView createViewInstance(ThemedReactContext reactContext) {
        return new BUBannerView(reactContext);
    }

    /**
     * Runs every time JavaScript passes a new config object, so each change starts a fresh ad load
     * in the view.
     */
    @ReactProp(name = "config")
    public void setConfig(BUBannerView adView, ReadableMap config) {
        adView.setConfig(config);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the native event name LDAdEventStateChange to the JavaScript callback prop
        // onStateChange.
        return MapBuilder.<String, Object>builder().put("LDAdEventStateChange", MapBuilder.of("registrationName", "onStateChange")).build();
    }
}
