package com.gallalin.library.umeng;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers UmengModule with the channel that the app gives, for example new
 * UmengPackage("channel") in the app's package list.
 */
public class UmengPackage implements ReactPackage {
    private final String _channel;

    public UmengPackage(String channel) {
        _channel = channel;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return new ArrayList<>();
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new UmengModule(reactContext, _channel));
        return modules;
    }
}
