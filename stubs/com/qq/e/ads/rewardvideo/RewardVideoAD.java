// Stand-in for the GDT ad SDK, which no registry serves: a rewarded video ad that loads, caches
// and, when shown after a successful load, plays through on the main looper and rewards.
package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final long EXPIRE_MILLIS = 30 * 60 * 1000;

    private final String _appId;
    private final RewardVideoADListener _listener;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private long _expireTimestamp;
    private boolean _loaded;
    private boolean _shown;

    /**
     * The activity, posId and volumeOn are ignored in this stub, while the GDT SDK picks the ad by
     * posId.
     */
    public RewardVideoAD(Activity activity, String appId, String posId, RewardVideoADListener listener, boolean volumeOn) {
        _appId = appId;
        _listener = listener;
    }

    public void loadAD() {
        _handler.post(() -> {
            AdError error = AdError.checkAppId(_appId);
            _loaded = error == null;
            if (error != null) {
                _listener.onError(error);
                return;
            }
            _expireTimestamp = System.currentTimeMillis() + EXPIRE_MILLIS;
            _shown = false;
            _listener.onADLoad();
            _listener.onVideoCached();
        });
    }

    public void showAD() {
        if (!_loaded) {
            _handler.post(() -> _listener.onError(AdError.notLoaded()));
            return;
        }
        _shown = true;
        // No video plays in this stub: every callback fires at once in one posted task, unlike the
        // GDT SDK's full-screen player.
        _handler.post(() -> {
            _listener.onADShow();
            _listener.onADExpose();
            _listener.onReward();
            _listener.onVideoComplete();
            _listener.onADClose();
        });
    }

    public boolean hasShown() {
        return _shown;
    }

    public long getExpireTimestamp() {
        return _expireTimestamp;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return "";
    }
}
