/*
 * Registers the splash ad as a React Native view named LDBUSplashAd, with a BUSplashView for each
 * instance. The config prop is handed straight to the view, which starts a new load each time it
 * is set. The exported constant maps the LDAdEventStateChange event to the onStateChange prop, so
 * the view's state events reach that JavaScript handler.
 */
package com.gallalin.library.buad.splash;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

public class BUSplashAdManager extends SimpleViewManager<BUSplashView> {

  private static final String REACT_CLASS = "LDBUSplashAd";
  private final ReactApplicationContext _reactContext;
  private final Context _context;

  public BUSplashAdManager(ReactApplicationContext context) {
    _reactContext = context;
    _context = _reactContext.getApplicationContext();
  }

  @NonNull
  @Override
  protected BUSplashView createViewInstance(@NonNull ThemedReactContext reactContext) {
    return new BUSplashView(reactContext);
  }

  @ReactProp(name = "config")
  public void setConfig(BUSplashView view, ReadableMap conf) {
    view.setConfig(conf);
  }

  @Nullable
  @Override
  public Map<String, Object> getExportedCustomDirectEventTypeConstants() {
    // Events the view sends under LDAdEventStateChange are delivered to the onStateChange prop of
    // the same view.
    return MapBuilder.<String, Object>builder().put(
      "LDAdEventStateChange",
      MapBuilder.of("registrationName", "onStateChange")
    ).build();
  }

  @NonNull
  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
