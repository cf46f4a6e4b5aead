// Stand-in for the GDT ad SDK, which no registry serves: a splash ad that shows a placeholder in
// the given container and counts down on the main looper before it is dismissed.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class SplashAD {
    public static final long COUNTDOWN_MILLIS = 5000;
    private static final long TICK_MILLIS = 1000;

    private final Activity _activity;
    private final String _appId;
    private final SplashADListener _listener;
    private final Handler _handler = new Handler(Looper.getMainLooper());

    /**
     * posId is ignored in this stub, while the GDT SDK uses it to choose the ad placement.
     */
    public SplashAD(Activity activity, String appId, String posId, SplashADListener listener) {
        _activity = activity;
        _appId = appId;
        _listener = listener;
    }

    public void fetchAndShowIn(ViewGroup container) {
        _handler.post(() -> {
            AdError error = AdError.checkAppId(_appId);
            if (error != null) {
                _listener.onNoAD(error);
                return;
            }
            _listener.onADLoaded(System.currentTimeMillis() + 30 * 60 * 1000);
            // Only a plain "Ad" label is shown here, where the GDT SDK fetches and renders the
            // ad's content over the network.
            TextView view = new TextView(container.getContext());
            view.setText("Ad");
            view.setTextColor(Color.WHITE);
            view.setBackgroundColor(Color.rgb(0, 121, 107));
            view.setOnClickListener(v -> _listener.onADClicked());
            container.addView(view);
            _listener.onADPresent();
            _listener.onADExposure();
            for (long left = COUNTDOWN_MILLIS; left >= 0; left -= TICK_MILLIS) {
                final long millisUntilFinished = left;
                _handler.postDelayed(() -> _listener.onADTick(millisUntilFinished), COUNTDOWN_MILLIS - left);
            }
            _handler.postDelayed(() -> {
                container.removeView(view);
                _listener.onADDismissed();
            }, COUNTDOWN_MILLIS);
        });
    }
}
