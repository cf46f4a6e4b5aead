/*
 * Drives one full-screen video ad from JavaScript as "LDGDTFullscreenVideoAd". initWithSlotId
 * creates the ad once, applies duration and autoplay options, and starts loading. show displays
 * it, loadAdData requests it again, and destroy releases it. No view exists, so callbacks go out
 * as device-wide state events carrying the slot id. Closing the ad destroys it, so initWithSlotId
 * must run again before the next show.
 */
package com.gallalin.library.gdtad.fullscreen;

import android.content.Context;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.gallalin.library.gdtad.GDTAdModule;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.util.AdError;

public class GDTFullscreenVideoAdModule extends ReactContextBaseJavaModule
{
    private static final String REACT_CLASS = "LDGDTFullscreenVideoAd";

    private final ReactApplicationContext _reactContext;
    private final Context _context;
    private String _appId;
    private String _slotId;
    /**
     * Non-null from initWithSlotId until destroy or a close. Each method checks it, so calls
     * before init or after close do nothing.
     */
    private UnifiedInterstitialAD _manager;

    public GDTFullscreenVideoAdModule(ReactApplicationContext context) {
        super(context);

        _reactContext = context;
        _context = context.getApplicationContext();
    }

    @ReactMethod
    public void initWithSlotId(String slotId, ReadableMap option)
    {
        // A second init while an ad exists is ignored, even for a different slot id. Call destroy
        // first to switch slots.
        if (_manager != null) return;
        if (slotId == null || slotId.isEmpty()) return;

        _appId = _reactContext.getNativeModule(GDTAdModule.class).getAppId();
        _slotId = slotId;
        // The activity and app id are taken once, here. Later activity changes apply only to
        // showing.
        _manager = new UnifiedInterstitialAD(_reactContext.getCurrentActivity(), _appId, _slotId, new UnifiedInterstitialADListener() {
            @Override
            public void onADReceive() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", _slotId));
                // As with the banner, a received ad reports load and then prepare. Cached video
                // data is reported separately as the cache state.
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStatePrepare", _slotId));
            }

            @Override
            public void onVideoCached() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateCache", _slotId));
            }

            @Override
            public void onNoAD(AdError adError) {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateLoad", _slotId, new LDError(adError.getErrorCode(), adError.getErrorMsg())));
            }

            @Override
            public void onADOpened() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateVisible", _slotId));
            }

            @Override
            public void onADExposure() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateExposure", _slotId));
            }

            @Override
            public void onADClicked() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClick", _slotId));
            }

            @Override
            public void onADLeftApplication() {}

            @Override
            public void onADClosed() {
                // destroy runs before the close event is sent. A JavaScript handler reacting to
                // close therefore sees the module reset and can call initWithSlotId at once.
                destroy();
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData("LDAdStateClose", _slotId));
            }
        });
        // Durations of zero or below are skipped, so the SDK keeps its own limits.
        if (option.hasKey("minDuration")) {
            int minDuration = option.getInt("minDuration");
            if (minDuration > 0) _manager.setMinVideoDuration(minDuration);
        }
        if (option.hasKey("maxDuration")) {
            int maxDuration = option.getInt("maxDuration");
            if (maxDuration > 0) _manager.setMaxVideoDuration(maxDuration);
        }
        // Absent keys fall back to mute false, autoPlayPolicy 1 and detailMute false. For example,
        // {mute: true} gives muted autoplay under policy 1 with an unmuted detail page.
        VideoOption videoOption = new VideoOption.Builder()
                .setAutoPlayMuted(option.hasKey("mute") ? option.getBoolean("mute") : false)
                .setAutoPlayPolicy(option.hasKey("autoPlayPolicy") ? option.getInt("autoPlayPolicy") : 1)
                .setDetailPageMuted(option.hasKey("detailMute") ? option.getBoolean("detailMute") : false)
                .build();
        _manager.setVideoOption(videoOption);
        _manager.loadFullScreenAD();
    }

    @ReactMethod
    public void show()
    {
        // Returns on the calling thread when nothing is initialized, without posting any work.
        if (_manager == null) return;

        // Showing happens on the UI queue thread, so the call is posted there rather than run on
        // the thread that received the JavaScript call.
        _reactContext.runOnUiQueueThread(new Runnable() {
            @Override
            public void run()
            {
                // Read again here: destroy() or a close may have cleared the ad since show()
                // posted this.
                UnifiedInterstitialAD manager = _manager;
                if (manager != null) manager.showFullScreenAD(_reactContext.getCurrentActivity());
            }
        });
    }

    @ReactMethod
    public void destroy()
    {
        // The field is cleared after destroying, so a repeated call, or the one made on close,
        // does nothing.
        if (_manager != null) {
            _manager.destroy();
            _manager = null;
        }
    }

    @ReactMethod
    public void loadAdData()
    {
        // Re-requests with the existing ad object and its options. Does nothing after destroy or a
        // close.
        if (_manager != null) _manager.loadFullScreenAD();
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
