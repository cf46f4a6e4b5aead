/*
 * Bridges a full-screen video ad from the ad SDK to JavaScript as a React Native module.
 * initWithSlotId turns a config map into an AdSlot and calls loadAdData. loadAdData posts loadData
 * to the UI queue thread, and loadData requests the ad and forwards each SDK callback as a device
 * event tagged with the slot's code id. The loaded ad is kept in _manager, which show, the cached
 * callback and destroy all share. Once the video is cached the ad shows itself, and show() lets
 * JavaScript show it again later.
 */
package com.gallalin.library.buad.fullscreen;

import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;

public class BUFullscreenVideoAdModule extends ReactContextBaseJavaModule {
    /**
     * Name under which JavaScript finds this module, returned by getName.
     */
    private static final String REACT_CLASS = "LDBUFullscreenVideoAd";

    private final ReactApplicationContext _reactContext;
    /**
     * Application context taken from the React context; the SDK loader is created with it rather
     * than with an activity.
     */
    private final Context _context;

    /**
     * Slot from the last initWithSlotId call with a non-empty id; loadAdData returns at once while
     * it is null.
     */
    private AdSlot _slot;
    /**
     * Created lazily in loadData, reused across loads, and set back to null by destroy so the next
     * load creates a new one.
     */
    private TTAdNative _loader;
    /**
     * Ad delivered by the latest onFullScreenVideoAdLoad; null before any load and after destroy.
     */
    private TTFullScreenVideoAd _manager;

    public BUFullscreenVideoAdModule(ReactApplicationContext reactContext) {
        super(reactContext);

        this._reactContext = reactContext;
        this._context = reactContext.getApplicationContext();
    }

    @ReactMethod
    public void initWithSlotId(String slotId, ReadableMap config) {
        // A null or empty id returns before _slot is replaced, so the previous slot stays and no
        // load starts.
        if (slotId == null || slotId.isEmpty()) {
            return;
        }

        boolean supportDeepLink = false;
        
        // Each key missing from config keeps its default: no deep link, one ad, orientation 1, and
        // image and express sizes of 1080 by 1920.
        if (config.hasKey("supportDeepLink")) {
            supportDeepLink = config.getBoolean("supportDeepLink");
        }
        
        int adCount = 1;
        
        if (config.hasKey("adCount")) {
            adCount = config.getInt("adCount");
        }
        
        int orientation = 1;
        
        if (config.hasKey("orientation")) {
            orientation = config.getInt("orientation");
        }
        
        int width = 1080;
        int height = 1920;
        
        if (config.hasKey("size")) {
            ReadableMap size = config.getMap("size");
        
            // Width and height are taken only as a pair, so a size map of just width 720 leaves
            // the size at 1080 by 1920.
            if (size.hasKey("width") && size.hasKey("height")) {
                width = size.getInt("width");
                height = size.getInt("height");
            }
        }
        
        float expressWidth = 1080;
        float expressHeight = 1920;

        if (config.hasKey("expressSize")) {
            ReadableMap size = config.getMap("expressSize");

            if (size.hasKey("width") && size.hasKey("height")) {
                // Express sizes are read as doubles and narrowed to float, while the image size
                // stays integer.
                expressWidth = (float)size.getDouble("width");
                expressHeight = (float)size.getDouble("height");
            }
        }

        this._slot = new AdSlot.Builder()
            .setCodeId(slotId)
            .setSupportDeepLink(supportDeepLink)
            .setExpressViewAcceptedSize(expressWidth, expressHeight)
            .setImageAcceptedSize(width, height)
            .setOrientation(orientation)
            .setAdCount(adCount)
            .build();

        // A successful call starts a load at once, so JavaScript need not call loadAdData after
        // it.
        this.loadAdData();
    }

    @ReactMethod
    public void show() {
        if (this._manager != null) {
            // The null check only skips posting when no ad is loaded; the SDK show call itself
            // runs on the UI queue thread.
            this._reactContext.runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // Read again here: destroy() may have cleared the ad since show() posted this.
                    TTFullScreenVideoAd manager = _manager;

                    if (manager != null) {
                        manager.showFullScreenVideoAd(getCurrentActivity());
                    }
                }
            });
        }
    }

    @ReactMethod
    public void destroy() {
        // Only drops the references and makes no SDK call; a load already started still stores its
        // ad in _manager when it arrives.
        this._manager = null;
        this._loader = null;
    }

    /**
     * Reloads with the slot from the last successful initWithSlotId call. Before one it does
     * nothing.
     */
    @ReactMethod
    public void loadAdData() {
        if (this._slot == null) {
            return;
        }

        this._reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI queue thread, so the loader is created and called there.
                loadData();
            }
        });
    }

    void loadData() {
        if (this._loader == null) {
            this._loader = TTAdSdk.getAdManager().createAdNative(this._context);
        }

        // The callbacks below report the slot of this load, even if initWithSlotId runs again.
        final AdSlot _slot = this._slot;

        this._loader.loadFullScreenVideoAd(this._slot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // SDK load failures become an LDAdStateLoad event carrying the SDK's own code and
                // message.
                LDAd.sendStateChangeDeviceEvent(
                    _reactContext,
                    LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId(), new LDError(code, message))
                );
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // A success callback with a null ad is reported as a load error with the library's
                // empty-load code and message.
                if (ad == null) {
                    LDAd.sendStateChangeDeviceEvent(
                        _reactContext,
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

                // Stored before the events go out, so a show() sent after LDAdStatePrepare finds
                // the ad.
                _manager = ad;

                // A successful load always sends LDAdStateLoad followed by LDAdStatePrepare.
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", _slot.getCodeId()));
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStatePrepare", _slot.getCodeId()));

                // Maps the SDK's show, bar-click, close, completion and skip callbacks to the
                // matching LDAdState events.
                _manager.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
                    @Override
                    public void onAdShow() {
                        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateVisible", _slot.getCodeId()));
                    }

                    @Override
                    public void onAdVideoBarClick() {
                        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClick", _slot.getCodeId()));
                    }

                    @Override
                    public void onAdClose() {
                        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClose", _slot.getCodeId()));
                    }

                    @Override
                    public void onVideoComplete() {
                        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStatePlayFinish", _slot.getCodeId()));
                    }

                    @Override
                    public void onSkippedVideo() {
                        LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateSkip", _slot.getCodeId()));
                    }
                });
            }

            @Override
            public void onFullScreenVideoCached() {
                // Caching of the video is reported to JavaScript as LDAdStateRender.
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateRender", _slot.getCodeId()));

                // The ad is shown as soon as its video is cached, unless destroy() has cleared it
                TTFullScreenVideoAd manager = _manager;

                if (manager != null) {
                    manager.showFullScreenVideoAd(getCurrentActivity());
                }
            }
        });
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
