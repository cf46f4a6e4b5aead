/*
 * Registers the native ad view with React Native. Each JavaScript element gets a new
 * GDTNativeView, and the config prop is passed straight to that view, which starts loading. The
 * view's LDAdEventStateChange events reach JavaScript through the onStateChange prop.
 */
package com.gallalin.library.gdtad.natives;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class GDTNativeAdManager extends SimpleViewManager<GDTNativeView> {

  private static final String REACT_CLASS = "LDGDTNativeAd";

  private final ReactApplicationContext _reactContext;
  private final Context _context;

  public GDTNativeAdManager(ReactApplicationContext reactContext) {
    _reactContext = reactContext;
    _context = reactContext.getApplicationContext();
  }

  @Override
  protected GDTNativeView createViewInstance(ThemedReactContext reactContext) {
    return new GDTNativeView(reactContext);
  }

  @ReactProp(name = "config")
  public void setConfig(GDTNativeView view, ReadableMap config) {
    // Every config update, not just the first, makes the view start a new ad load.
    view.setConfig(config);
  }

  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Maps the native event name to the JavaScript prop that receives it; a view event is only
    // delivered if its name matches this key.
    return MapBuilder.<String, Object>builder()
      .put("LDAdEventStateChange", MapBuilder.of("registrationName", "onStateChange"))
      .build();
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
