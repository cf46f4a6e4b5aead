/*
 * Bridges one rewarded video ad to JavaScript. initWithSlotId builds a RewardVideoAD for a slot
 * and starts loading it, show plays it on the UI queue thread, loadAdData reloads it and destroy
 * drops it. Each SDK callback becomes a device-wide state-change event through LDAd, tagged with
 * the slot id so JavaScript can tell slots apart. The shared _manager field gates every method, so
 * init must succeed with a non-empty slot before show or loadAdData do anything.
 */
package com.gallalin.library.gdtad.reward;

import android.content.Context;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.gallalin.library.gdtad.GDTAdModule;
import com.gallalin.library.ldad.LDAd;
import com.gallalin.library.ldad.LDError;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class GDTRewardedVideoAdModule extends ReactContextBaseJavaModule {
    private static final String REACT_CLASS = "LDGDTRewardedVideoAd";

    private final ReactApplicationContext _reactContext;
    private final Context _context;

    private String _appId;
    private String _slotId;
    /**
     * Set only by initWithSlotId and cleared only by destroy; while it is null, show and
     * loadAdData do nothing.
     */
    private RewardVideoAD _manager;

    public GDTRewardedVideoAdModule(ReactApplicationContext reactContext) {
        super(reactContext);
        _reactContext = reactContext;
        _context = reactContext.getApplicationContext();
    }

    @ReactMethod
    public void initWithSlotId(String slotId, ReadableMap options) {
        // A second init is ignored while an ad exists, even for another slot, so destroy must run
        // before switching slots.
        if (_manager != null) {
            return;
        }

        if (slotId == null || slotId.isEmpty()) {
            return;
        }

        // The app id is read from GDTAdModule at this point, so that module must already hold it.
        _appId = _reactContext.getNativeModule(GDTAdModule.class).getAppId();
        _slotId = slotId;

        // A missing key counts as unmuted, and the constructor gets the negation: {mute: true}
        // passes false, while {} passes true.
        boolean mute = options.hasKey("mute") && options.getBoolean("mute");

        _manager = new RewardVideoAD(_reactContext.getCurrentActivity(), _appId, slotId, new RewardVideoADListener() {
            @Override
            public void onADLoad() {
                // A successful load reports LOAD and then PREPARE, so listeners waiting for either
                // state are both notified.
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_LOAD, _slotId));
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_PREPARE, _slotId));
            }

            @Override
            public void onVideoCached() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_CACHE, _slotId));
            }

            @Override
            public void onADShow() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_VISIBLE, _slotId));
            }

            @Override
            public void onADExpose() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_EXPOSURE, _slotId));
            }

            @Override
            public void onReward() {
                WritableMap extra = Arguments.createMap();
                // WritableMap has no long setter, so the expiry timestamp is sent as a double.
                extra.putDouble("expire", _manager.getExpireTimestamp());
                extra.putInt("ecpm", _manager.getECPM());
                extra.putString("level", _manager.getECPMLevel());

                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_REWARD, _slotId, null, extra));
            }

            @Override
            public void onADClick() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_CLICK, _slotId));
            }

            @Override
            public void onVideoComplete() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_PLAY_FINISH, _slotId));
            }

            @Override
            public void onADClose() {
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_CLOSE, _slotId));
            }

            @Override
            public void onError(AdError adError) {
                // A failure reuses the LOAD state and adds an error map, so JavaScript tells
                // failure from success by whether error is present.
                LDAd.sendStateChangeDeviceEvent(_reactContext, LDAd.makeStateData(LDAd.STATE_LOAD, _slotId, new LDError(adError.getErrorCode(), adError.getErrorMsg())));
            }
        }, !mute);

        _manager.loadAD();
    }

    @ReactMethod
    public void show() {
        // Nothing is posted when there is no ad or the SDK reports it already shown, so repeated
        // calls do not queue extra shows.
        if (_manager != null && !_manager.hasShown()) {
            _reactContext.runOnUiQueueThread(new Runnable() {
                @Override
                public void run() {
                    // Read again here: destroy() may have cleared the ad since show() posted this.
                    RewardVideoAD manager = _manager;
                    if (manager != null) {
                        manager.showAD();
                    }
                }
            });
        }
    }

    @ReactMethod
    public void destroy() {
        // Only the reference is dropped; afterwards show and loadAdData do nothing and
        // initWithSlotId may build a new ad.
        _manager = null;
    }

    @ReactMethod
    public void loadAdData() {
        // Reloads the existing ad for the same slot, for example after it was shown, and the load
        // callbacks fire again.
        if (_manager != null) {
            _manager.loadAD();
        }
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

}
