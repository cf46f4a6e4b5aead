// Stand-in for the GDT ad SDK, which no registry serves: a banner that shows a placeholder with a
// close control once loaded, answering on the main looper.
package com.qq.e.ads.banner2;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.comm.util.AdError;

public class UnifiedBannerView extends FrameLayout {
    private final String _appId;
    private UnifiedBannerADListener _listener;

    /**
     * The posId is ignored in this stub, unlike the SDK, which loads the ad for that placement.
     */
    public UnifiedBannerView(Activity activity, String appId, String posId, UnifiedBannerADListener listener) {
        super(activity);
        _appId = appId;
        _listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_listener == null) return;
            AdError error = AdError.checkAppId(_appId);
            if (error != null) {
                _listener.onNoAD(error);
                return;
            }
            removeAllViews();
            addView(placeholder("Ad", Color.rgb(33, 150, 243), v -> _listener.onADClicked()));
            addView(placeholder("Close", Color.DKGRAY, v -> {
                removeAllViews();
                _listener.onADClosed();
            }));
            _listener.onADReceive();
            if (isAttachedToWindow()) {
                _listener.onADExposure();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (_listener != null && getChildCount() > 0) _listener.onADExposure();
    }

    private TextView placeholder(String word, int background, View.OnClickListener click) {
        TextView view = new TextView(getContext());
        view.setText(word);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        view.setOnClickListener(v -> {
            if (_listener != null) click.onClick(v);
        });
        return view;
    }

    public void destroy() {
        _listener = null;
        removeAllViews();
    }
}
