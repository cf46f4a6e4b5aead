// Stand-in for the BU ad SDK, which no registry serves: a rewarded video ad that plays through on
// the main looper when shown and verifies the slot's reward.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class TTRewardVideoAd {
    private final AdSlot _slot;
    private RewardAdInteractionListener _listener;

    TTRewardVideoAd(AdSlot slot) {
        _slot = slot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean verify, int amount, String name);

        void onSkippedVideo();
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        _listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_listener == null) return;
            _listener.onAdShow();
            _listener.onVideoComplete();
            _listener.onRewardVerify(true, _slot.getRewardAmount(), _slot.getRewardName());
            _listener.onAdClose();
        });
    }
}
