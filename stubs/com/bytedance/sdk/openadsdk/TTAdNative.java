// Stand-in for the BU ad SDK, which no registry serves: loads ads for a slot and answers on the
// main looper, as the SDK does. A load before TTAdSdk.init answers onError.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TTAdNative {
    public static final int ERROR_NOT_INITIALISED = 4000;

    private final Context _context;
    private final Handler _handler = new Handler(Looper.getMainLooper());

    TTAdNative(Context context) {
        _context = context;
    }

    public interface NativeExpressAdListener {
        void onError(int code, String message);

        void onNativeExpressAdLoad(List<TTNativeExpressAd> ads);
    }

    public interface SplashAdListener {
        void onError(int code, String message);

        void onTimeout();

        void onSplashAdLoad(TTSplashAd ad);
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }

    public interface RewardVideoAdListener {
        void onError(int code, String message);

        void onRewardVideoAdLoad(TTRewardVideoAd ad);

        void onRewardVideoCached();
    }

    public void loadBannerExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    public void loadInteractionExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        loadExpressAd(slot, listener);
    }

    private void loadExpressAd(AdSlot slot, NativeExpressAdListener listener) {
        answer(listener::onError, () -> {
            List<TTNativeExpressAd> ads = new ArrayList<>();
            for (int i = 0; i < slot.getAdCount(); i++) {
                ads.add(new TTNativeExpressAd(_context, slot));
            }
            listener.onNativeExpressAdLoad(ads);
        });
    }

    /**
     * The slot is ignored and onTimeout is never called here, unlike the SDK, which requests the
     * ad for the slot's code ID and can time out.
     */
    public void loadSplashAd(AdSlot slot, SplashAdListener listener) {
        answer(listener::onError, () -> listener.onSplashAdLoad(new TTSplashAd(_context)));
    }

    /**
     * The slot is ignored in this stub, where the SDK requests the ad for its code ID.
     */
    public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
        answer(listener::onError, () -> {
            listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
            listener.onFullScreenVideoCached();
        });
    }

    public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
        answer(listener::onError, () -> {
            listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
            listener.onRewardVideoCached();
        });
    }

    private interface ErrorListener {
        void onError(int code, String message);
    }

    private void answer(ErrorListener error, Runnable load) {
        _handler.post(() -> {
            if (TTAdSdk.getConfig() == null) {
                error.onError(ERROR_NOT_INITIALISED, "TTAdSdk.init has not been called");
            } else {
                load.run();
            }
        });
    }
}
