// Stand-in for the BU ad SDK, which no registry serves: a splash ad whose view is a placeholder
// with a skip control, counting down on the main looper once shown.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The splash view is a coloured placeholder with a skip label; attaching it reports onAdShow and
 * schedules onAdTimeOver after COUNTDOWN_MILLIS, clicking it reports onAdClicked, and skip cancels
 * the timeout and reports onAdSkip.
 */
public class TTSplashAd {
    public static final long COUNTDOWN_MILLIS = 5000;

    private final FrameLayout _view;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private AdInteractionListener _listener;
    private final Runnable _timeOver = () -> {
        if (_listener != null) _listener.onAdTimeOver();
    };

    TTSplashAd(Context context) {
        _view = new FrameLayout(context);
        _view.addView(Placeholder.make(context, "Ad", Color.rgb(0, 121, 107), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView skip = Placeholder.make(context, "Skip", Color.DKGRAY, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        skip.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        _view.addView(skip);
        _view.getChildAt(0).setOnClickListener(v -> {
            if (_listener != null) _listener.onAdClicked(v, TTNativeExpressAd.INTERACTION_TYPE_BROWSER);
        });
        skip.setOnClickListener(v -> {
            _handler.removeCallbacks(_timeOver);
            if (_listener != null) _listener.onAdSkip();
        });
        Placeholder.onShown(_view, () -> {
            if (_listener != null) _listener.onAdShow(_view, TTNativeExpressAd.INTERACTION_TYPE_BROWSER);
            _handler.postDelayed(_timeOver, COUNTDOWN_MILLIS);
        });
    }

    public interface AdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onAdSkip();

        void onAdTimeOver();
    }

    public void setSplashInteractionListener(AdInteractionListener listener) {
        _listener = listener;
    }

    public View getSplashView() {
        return _view;
    }
}
