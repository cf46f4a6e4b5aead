/*
 * Registers the LDGDTSplashAd native view. Each JavaScript instance gets a new GDTSplashView, its
 * config prop is passed straight to that view, and the state-change event the view dispatches is
 * exposed to JavaScript as the onStateChange prop.
 */
package com.gallalin.library.gdtad.splash;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.gallalin.library.ldad.LDAd;

import java.util.Map;

public class GDTSplashAdManager extends SimpleViewManager<GDTSplashView> {
    private static final String REACT_CLASS = "LDGDTSplashAd";

    private final ReactApplicationContext _reactContext;
    private final Context _context;

    public GDTSplashAdManager(ReactApplicationContext reactContext) {
        _reactContext = reactContext;
        _context = reactContext.getApplicationContext();
    }

    @Override
    protected GDTSplashView createViewInstance(ThemedReactContext themedReactContext) {
        return new GDTSplashView(themedReactContext);
    }

    @ReactProp(name = "config")
    public void setConfig(GDTSplashView view, ReadableMap config) {
        // Every config update reaches the view, which starts a new fetch on each call.
        view.setConfig(config);
    }

    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        // Maps the event name that GDTSplashView sends to the onStateChange prop, so handlers
        // there receive the maps built by makeStateData.
        return MapBuilder.<String, Object>builder()
                .put(LDAd.EventStateChange, MapBuilder.of("registrationName", LDAd.EventOnStateChange))
                .build();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
