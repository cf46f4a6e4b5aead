/*
 * Exposes the banner view to JavaScript as "LDGDTBannerAd". It creates one GDTBannerView per
 * component instance and passes the "config" prop to it, which starts an ad load. The native
 * "LDAdEventStateChange" event is delivered to the component's onStateChange prop.
 */
package com.gallalin.library.gdtad.banner;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class GDTBannerAdManager extends SimpleViewManager<GDTBannerView> {
    private static final String REACT_CLASS = "LDGDTBannerAd";

    private final ReactApplicationContext _reactContext;
    private final Context _context;

    public GDTBannerAdManager(ReactApplicationContext context) {
        _reactContext = context;
        _context = context.getApplicationContext();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    protected GDTBannerView createViewInstance(ThemedReactContext context) {
        return new GDTBannerView(context);
    }

    /**
     * Each new config object makes the view tear down and rebuild its banner, so every prop update
     * triggers a fresh ad request.
     */
    @ReactProp(name = "config")
    public void setConfig(GDTBannerView view, ReadableMap config) {
        view.setConfig(config);
    }

    /**
     * JavaScript receives the view's state events through onStateChange. Renaming either string
     * breaks that delivery.
     */
    @Override
    public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
        return MapBuilder.<String, Object>builder()
                .put("LDAdEventStateChange", MapBuilder.of("registrationName", "onStateChange"))
                .build();
    }
}
