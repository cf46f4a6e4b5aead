/*
 * Linear layout that loads and shows one banner express ad. setConfig stores the map and starts a
 * load with the loader made in the constructor. Load, render and interaction callbacks report to
 * JavaScript through LDAd.sendStateChangeEvent, keyed by this view's id and the slot code id. A
 * successful load sends Load then Prepare, sets the interaction listener and renders; the rendered
 * view then replaces the layout's children. Detaching destroys the current ad.
 */
package com.gallalin.library.buad.banner;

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

public class BUBannerView extends LDLinearLayout {
    private final ThemedReactContext _reactContext;
    private final TTAdNative _loader;
    private AdSlot _slot;
    private TTNativeExpressAd _manager;
    private ReadableMap _config;

    /**
     * The context is cast to ThemedReactContext, so the view must be created by a React view
     * manager; any other Context type throws ClassCastException. One loader is made per view and
     * reused for every load.
     */
    public BUBannerView(Context context) {
        super(context);
        _reactContext = (ThemedReactContext) context;
        _loader = TTAdSdk.getAdManager().createAdNative(context);
    }

    public void setConfig(ReadableMap config) {
        _config = config;
        createAdView();
    }

    /**
     * Returns without sending any event when no config is set or slotId is missing or empty.
     * Otherwise each call builds a new slot and starts a new load.
     */
    void createAdView() {
        if (_config == null) return;

        String slotId = _config.hasKey("slotId") ? _config.getString("slotId") : null;
        if (slotId == null || slotId.isEmpty()) return;

        boolean supportDeepLink = _config.hasKey("supportDeepLink") ? _config.getBoolean("supportDeepLink") : false;
        // interval is multiplied by 1000 when applied; 0 or a negative value leaves the slide
        // interval unset, e.g. 5 becomes 5000.
        int interval = _config.hasKey("interval") ? _config.getInt("interval") : 0;
        int adCount = _config.hasKey("adCount") ? _config.getInt("adCount") : 1;
        // Image size defaults to 800 by 800 and is overridden only when both width and height are
        // present; a map holding only one of them is ignored.
        int imgWidth = 800;
        int imgHeight = 800;
        if (_config.hasKey("size")) {
            ReadableMap size = _config.getMap("size");
            if (size.hasKey("width") && size.hasKey("height")) {
                imgWidth = size.getInt("width");
                imgHeight = size.getInt("height");
            }
        }
        // The express size follows the same both-or-neither rule but is read as doubles and
        // narrowed to float, so a width such as 320.5 is kept.
        float expressWidth = 800;
        float expressHeight = 800;
        if (_config.hasKey("expressSize")) {
            ReadableMap expressSize = _config.getMap("expressSize");
            if (expressSize.hasKey("width") && expressSize.hasKey("height")) {
                expressWidth = (float) expressSize.getDouble("width");
                expressHeight = (float) expressSize.getDouble("height");
            }
        }

        // The slot is kept in a field because every callback below reads its code id for the event
        // it sends.
        _slot = new AdSlot.Builder()
                .setCodeId(slotId)
                .setExpressViewAcceptedSize(expressWidth, expressHeight)
                .setImageAcceptedSize(imgWidth, imgHeight)
                .setSupportDeepLink(supportDeepLink)
                .setAdCount(adCount)
                .build();
        _loader.loadBannerExpressAd(_slot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // A failed load is reported as LDAdStateLoad carrying the SDK's code and message.
                LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(code, message)));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                // A null or empty result is reported as a load failure with LDAd's empty-load
                // error, and any earlier ad is left in place.
                if (list == null || list.size() == 0) {
                    LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(LDAd.ERROR_LOAD_EMPTY_CODE, LDAd.ERROR_LOAD_EMPTY_MESSAGE)));
                    return;
                }

                // Only the first ad is used, even when adCount is greater than 1. The ad of an
                // earlier load is destroyed before it is replaced.
                if (_manager != null) {
                    _manager.destroy();
                }
                _manager = list.get(0);
                if (interval > 0) {
                    _manager.setSlideIntervalTime(interval * 1000);
                }
                // Load success and Prepare are sent together, before rendering starts.
                LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId()));
                LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStatePrepare", _slot.getCodeId()));
                // The listener is attached before render() so the render outcome is delivered to
                // it.
                _manager.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                        LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStateClick", _slot.getCodeId()));
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                        LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStateVisible", _slot.getCodeId()));
                    }

                    @Override
                    public void onRenderFail(View view, String message, int code) {
                        // The SDK passes message before code here, while LDError takes code first.
                        LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStateRender", _slot.getCodeId(), new LDError(code, message)));
                    }

                    @Override
                    public void onRenderSuccess(View view, float w, float h) {
                        LDAd.sendStateChangeEvent(_reactContext, BUBannerView.this.getId(), LDAd.makeStateData("LDAdStateRender", _slot.getCodeId()));
                        // The ad view is added only after rendering succeeds, in place of the
                        // views of earlier loads, so a failed render leaves the container empty.
                        removeAllViews();
                        addView(view);
                    }
                });
                // Rendering completes later, through onRenderSuccess or onRenderFail above.
                _manager.render();
            }
        });
    }

    /**
     * The field is cleared after destroy so a later load does not destroy the same ad again. The
     * config is kept, so only a new setConfig call loads another ad.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (_manager != null) {
            _manager.destroy();
            _manager = null;
        }
    }
}
