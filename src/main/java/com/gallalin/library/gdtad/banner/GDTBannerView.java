/*
 * A layout that hosts one banner ad for one slot. Setting config reads slotId, replaces any
 * earlier banner, and builds a new one with the registered app id and the current activity. It
 * then starts loading and adds the banner as a child. SDK callbacks become state events tagged
 * with this view's id and the slot id. Leaving the window destroys the banner.
 */
package com.gallalin.library.gdtad.banner;

import android.content.Context;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.gallalin.library.gdtad.GDTAdModule;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.gallalin.library.ldad.LDLinearLayout;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

public class GDTBannerView extends LDLinearLayout
{
    private final ThemedReactContext _reactContext;

    private String _appId;
    private String _slotId;
    private ReadableMap _config;
    private UnifiedBannerView _adView;

    public GDTBannerView(Context context)
    {
        super(context);
        // The cast holds because the manager always builds this view with a ThemedReactContext.
        // Any other Context would throw ClassCastException.
        _reactContext = (ThemedReactContext)context;
    }

    public void setConfig(ReadableMap config)
    {
        _config = config;
        createAdView();
    }

    public void createAdView()
    {
        // If config has no slotId, the earlier _slotId is kept, so the update reloads the previous
        // slot.
        if (_config.hasKey("slotId")) {
            _slotId = _config.getString("slotId");
        }
        // With no usable slot, any existing banner is left in place untouched.
        if (_slotId == null || _slotId.isEmpty()) return;

        // The old banner is removed and destroyed first so the layout only ever holds one.
        if (_adView != null) {
            removeView(_adView);
            _adView.destroy();
        }
        // Read on every rebuild. It is null if registerApp has not run yet.
        _appId = _reactContext.getNativeModule(GDTAdModule.class).getAppId();
        _adView = new UnifiedBannerView(_reactContext.getCurrentActivity(), _appId, _slotId, new UnifiedBannerADListener()
        {
            @Override
            public void onADReceive() {
                // A received banner reports both load and prepare, in that order.
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slotId));
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStatePrepare", _slotId));
            }

            @Override
            public void onNoAD(AdError adError) {
                // A failure reuses the load state but attaches the SDK error code and message.
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slotId, new LDError(adError.getErrorCode(), adError.getErrorMsg())));
            }

            @Override
            public void onADClosed() {
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateClose", _slotId));
            }

            @Override
            public void onADClicked() {
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateClick", _slotId));
            }

            @Override
            public void onADExposure() {
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateExposure", _slotId));
            }

            @Override
            public void onADOpenOverlay() {}

            @Override
            public void onADCloseOverlay() {}

            @Override
            public void onADLeftApplication() {}
        });
        _adView.loadAD();
        addView(_adView);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // Clearing the field stops createAdView from destroying this same banner a second time.
        if (_adView != null) {
            _adView.destroy();
            _adView = null;
        }
    }
}
