/*
 * Holds the ad app id that JavaScript registers under the module name "LDGDTAd". The banner and
 * full-screen ad code read it back through getNativeModule when they create an ad, so registerApp
 * must run before them.
 */
package com.gallalin.library.gdtad;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = "LDGDTAd")
public class GDTAdModule extends ReactContextBaseJavaModule {

    private static final String REACT_CLASS = "LDGDTAd";

    private final ReactApplicationContext _reactContext;
    private final Context _context;
    /**
     * Null until registerApp runs. Ads already created keep the id they read, so registering later
     * does not change them.
     */
    private String _appId;

    public GDTAdModule(ReactApplicationContext context)
    {
        super(context);

        _reactContext = context;
        _context = context.getApplicationContext();
    }

    @ReactMethod
    public void registerApp(String appId, ReadableMap option)
    {
        _appId = appId;
    }

    public String getAppId()
    {
        return _appId;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
