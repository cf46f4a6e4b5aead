/*
 * Registers the library with React Native: three view managers (banner, splash, interstitial) and
 * three native modules (SDK setup, fullscreen video, rewarded video). Each call builds fresh
 * instances bound to the given context.
 */
package com.gallalin.library.buad;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.gallalin.library.buad.banner.BUBannerAdManager;
import com.gallalin.library.buad.fullscreen.BUFullscreenVideoAdModule;
import com.gallalin.library.buad.interstitial.BUInterstitialAdManager;
import com.gallalin.library.buad.reward.BURewardedVideoAdModule;
import com.gallalin.library.buad.splash.BUSplashAdManager;

import java.util.ArrayList;
import java.util.List;

public class BUAdPackage implements ReactPackage {
    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // The banner, splash and interstitial ads are rendered as native views, so they are
        // registered here and not as modules.
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new BUBannerAdManager(reactContext));
        viewManagers.add(new BUSplashAdManager(reactContext));
        viewManagers.add(new BUInterstitialAdManager(reactContext));
        return viewManagers;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // BUAdModule is listed with the video modules; its registerApp is the JavaScript entry
        // point for SDK setup.
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new BUAdModule(reactContext));
        modules.add(new BUFullscreenVideoAdModule(reactContext));
        modules.add(new BURewardedVideoAdModule(reactContext));
        return modules;
    }
}
