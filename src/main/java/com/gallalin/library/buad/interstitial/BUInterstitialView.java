/*
 * Loads an interstitial express ad for the slot named in its config and displays the rendered ad
 * view inside itself. setConfig stores the config and calls createAdView, which reads the slot id
 * and options, builds an AdSlot and asks the loader made in the constructor for the ad. The load
 * callback keeps the first ad in _manager, destroying any earlier one, sets the listener and
 * renders it. A successful render swaps the ad view in as this layout's only child. Each SDK
 * callback becomes a state event sent with this view's id, and detaching from the window destroys
 * the ad.
 */
package com.gallalin.library.buad.interstitial;

import android.content.Context;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.gallalin.library.ldad.LDLinearLayout;

import java.util.List;

public class BUInterstitialView extends LDLinearLayout {
    /**
     * Last config given; createAdView returns at once while it is null.
     */
    private ReadableMap _config;

    private final ThemedReactContext _reactContext;
    private final TTAdNative _loader;
    /**
     * Ad from the latest successful load; destroyed when a newer load replaces it or when the view
     * is detached.
     */
    private TTNativeExpressAd _manager;
    private AdSlot _slot;
    
    public BUInterstitialView(Context context) {
        super(context);

        // The cast needs a ThemedReactContext, which the manager's createViewInstance passes in.
        this._reactContext = (ThemedReactContext)context;
        // One loader per view, created with the view's context and kept for the view's lifetime.
        this._loader = TTAdSdk.getAdManager().createAdNative(context);
    }

    public void setConfig(ReadableMap config) {
        this._config = config;

        this.createAdView();
    }

    void createAdView() {
        if (this._config == null) {
            return;
        }

        String slotId = null;

        // A config without slotId, or with an empty one, returns before any load and leaves the
        // current ad in place.
        if (this._config.hasKey("slotId")) {
            slotId = this._config.getString("slotId");
        }

        if (slotId == null || slotId.isEmpty()) {
            return;
        }

        boolean supportDeepLink = false;
        // An interval of 0 or less means no slide interval is set on the ad.
        int interval = 0;
        
        if (this._config.hasKey("supportDeepLink")) {
            supportDeepLink = this._config.getBoolean("supportDeepLink");
        }

        if (this._config.hasKey("interval")) {
            interval = this._config.getInt("interval");
        }

        int adCount = 1;
        
        if (this._config.hasKey("adCount")) {
            adCount = this._config.getInt("adCount");
        }
        
        // Image and express sizes default to 800 by 800, and a size map replaces them only when it
        // has both width and height.
        int width = 800;
        int height = 800;
        
        if (this._config.hasKey("size")) {
            ReadableMap size = this._config.getMap("size");
        
            if (size.hasKey("width") && size.hasKey("height")) {
                width = size.getInt("width");
                height = size.getInt("height");
            }
        }
        
        float expressWidth = 800;
        float expressHeight = 800;

        if (this._config.hasKey("expressSize")) {
            ReadableMap size = this._config.getMap("expressSize");

            if (size.hasKey("width") && size.hasKey("height")) {
                expressWidth = (float)size.getDouble("width");
                expressHeight = (float)size.getDouble("height");
            }
        }

        this._slot = new AdSlot.Builder()
            .setCodeId(slotId)
            .setExpressViewAcceptedSize(expressWidth, expressHeight)
            .setImageAcceptedSize(width, height)
            .setSupportDeepLink(supportDeepLink)
            .setAdCount(adCount)
            .build();

        // Copied to a final local so the anonymous listener can read it.
        final int finalInterval = interval;

        // The callbacks read the _slot field when they run, so a setConfig made before a load
        // finishes changes the code id they report.
        this._loader.loadInteractionExpressAd(this._slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                LDAd.sendStateChangeEvent(
                    _reactContext,
                    getId(),
                    LDAd.makeStateData(
                        "LDAdStateLoad",
                        _slot.getCodeId(),
                        new LDError(code, message)
                    )
                );
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads == null || ads.size() == 0) {
                    LDAd.sendStateChangeEvent(
                        _reactContext,
                        getId(),
                        LDAd.makeStateData(
                            "LDAdStateLoad",
                            _slot.getCodeId(),
                            new LDError(
                                LDAd.ERROR_LOAD_EMPTY_CODE,
                                LDAd.ERROR_LOAD_EMPTY_MESSAGE
                            )
                        )
                    );

                    return;
                }

                // Only the first ad is used. Any extra ads requested through adCount are ignored.
                // The ad of an earlier load is destroyed before it is replaced.
                if (_manager != null) {
                    _manager.destroy();
                }

                _manager = ads.get(0);

                // Interval is given in seconds, the SDK expects milliseconds
                if (finalInterval > 0) {
                    // For example, an interval of 5 becomes 5000.
                    _manager.setSlideIntervalTime(finalInterval * 1000);
                }

                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId()));
                LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStatePrepare", _slot.getCodeId()));

                _manager.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateClick", _slot.getCodeId()));
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateVisible", _slot.getCodeId()));
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        // A render failure becomes an LDAdStateRender event with the SDK's code
                        // and message.
                        LDAd.sendStateChangeEvent(
                            _reactContext,
                            getId(),
                            LDAd.makeStateData(
                                "LDAdStateRender",
                                _slot.getCodeId(),
                                new LDError(code, message)
                            )
                        );
                    }

                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        LDAd.sendStateChangeEvent(_reactContext, getId(), LDAd.makeStateData("LDAdStateRender", _slot.getCodeId()));

                        // The ad view is added only after a successful render, in place of the
                        // views of earlier loads. A failed render adds nothing.
                        removeAllViews();
                        addView(view);
                    }
                });

                // Render is started only after the interaction listener is set, so onRenderSuccess
                // and onRenderFail reach it.
                _manager.render();
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        // Only the ad is destroyed; the loader stays, so a later setConfig can load again.
        super.onDetachedFromWindow();

        if (this._manager != null) {
            this._manager.destroy();
            this._manager = null;
        }
    }
}
