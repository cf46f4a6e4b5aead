// Stand-in for the GDT ad SDK, which no registry serves: an interstitial or full-screen video ad
// that loads, caches and, when shown after a successful load, plays through on the main looper.
package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.util.AdError;

public class UnifiedInterstitialAD {
    private final String _appId;
    private UnifiedInterstitialADListener _listener;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private boolean _loaded;

    /**
     * The posId is ignored here, where the SDK loads that placement's ad.
     */
    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        _appId = appId;
        _listener = listener;
    }

    /**
     * This setter and the next two are empty in this stub, unlike the SDK, which applies them to
     * the video ads it loads.
     */
    public void setMinVideoDuration(int seconds) {
    }

    public void setMaxVideoDuration(int seconds) {
    }

    public void setVideoOption(VideoOption option) {
    }

    public void loadAD() {
        _handler.post(() -> {
            if (_listener == null) return;
            AdError error = AdError.checkAppId(_appId);
            _loaded = error == null;
            if (error != null) {
                _listener.onNoAD(error);
                return;
            }
            _listener.onADReceive();
            _listener.onVideoCached();
        });
    }

    public void loadFullScreenAD() {
        loadAD();
    }

    public void show() {
        _handler.post(() -> {
            if (_listener == null) return;
            if (!_loaded) {
                _listener.onNoAD(AdError.notLoaded());
                return;
            }
            _listener.onADOpened();
            _listener.onADExposure();
            _listener.onADClosed();
        });
    }

    public void showFullScreenAD(Activity activity) {
        show();
    }

    public void destroy() {
        _listener = null;
    }
}
