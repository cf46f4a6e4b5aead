/*
 * Registers this library's pieces with React Native: three view managers (banner, splash, native)
 * and four native modules. Each gets the same ReactApplicationContext. JavaScript finds each one
 * by the name its getName returns.
 */
package com.gallalin.library.gdtad;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.gallalin.library.gdtad.banner.GDTBannerAdManager;
import com.gallalin.library.gdtad.fullscreen.GDTFullscreenVideoAdModule;
import com.gallalin.library.gdtad.interstitial.GDTInterstitialAdModule;
import com.gallalin.library.gdtad.natives.GDTNativeAdManager;
import com.gallalin.library.gdtad.reward.GDTRewardedVideoAdModule;
import com.gallalin.library.gdtad.splash.GDTSplashAdManager;

import java.util.ArrayList;
import java.util.List;

public class GDTAdPackage implements ReactPackage {

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext context) {
        List<ViewManager> managers = new ArrayList<>();
        managers.add(new GDTBannerAdManager(context));
        managers.add(new GDTSplashAdManager(context));
        managers.add(new GDTNativeAdManager(context));
        return managers;
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext context) {
        List<NativeModule> modules = new ArrayList<>();
        // The banner view and the full-screen module look this module up by class to read the app
        // id. If it is left out of this list, those lookups fail and no ad can be created.
        modules.add(new GDTAdModule(context));
        modules.add(new GDTInterstitialAdModule(context));
        modules.add(new GDTFullscreenVideoAdModule(context));
        modules.add(new GDTRewardedVideoAdModule(context));
        return modules;
    }
}
