// Stand-in for the GDT ad SDK, which no registry serves: one native ad's material. Bound views
// answer taps and exposure; a bound media view plays the video through on the main looper.
package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.widget.NativeAdContainer;

import java.util.ArrayList;
import java.util.List;

public class NativeUnifiedADData {
    public static final int VIDEO_DURATION = 15;

    private final String _title;
    private final String _desc;
    private final List<String> _images;
    private final String _iconUrl;
    private final int _patternType;
    private final Handler _handler = new Handler(Looper.getMainLooper());
    private NativeADEventListener _listener;

    NativeUnifiedADData(String title, String desc, List<String> images, String iconUrl, int patternType) {
        _title = title;
        _desc = desc;
        _images = images;
        _iconUrl = iconUrl;
        _patternType = patternType;
    }

    public String getTitle() {
        return _title;
    }

    public String getDesc() {
        return _desc;
    }

    public String getImgUrl() {
        return _images.isEmpty() ? null : _images.get(0);
    }

    /**
     * The images of a three-image ad; empty for the other patterns.
     */
    public List<String> getImgList() {
        return _patternType == 3 ? _images : new ArrayList<>();
    }

    public String getIconUrl() {
        return _iconUrl;
    }

    public int getAdPatternType() {
        return _patternType;
    }

    /**
     * Always 0 in this stub, as is getPictureHeight below, while the SDK gives the size of the
     * ad's image.
     */
    public int getPictureWidth() {
        return 0;
    }

    public int getPictureHeight() {
        return 0;
    }

    /**
     * This getter and the next three give fixed values here, while the SDK reports an app ad's
     * score, price, kind and button text.
     */
    public int getAppScore() {
        return 0;
    }

    public double getAppPrice() {
        return Double.NaN;
    }

    public boolean isAppAd() {
        return false;
    }

    public String getCTAText() {
        return null;
    }

    public boolean isSkippable() {
        return false;
    }

    public int getVideoDuration() {
        return _patternType == 2 ? VIDEO_DURATION : 0;
    }

    public String getVastTag() {
        return null;
    }

    public String getVastContent() {
        return null;
    }

    public void setNativeAdEventListener(NativeADEventListener listener) {
        _listener = listener;
    }

    /**
     * The params are ignored in this stub, while the SDK uses them to place its ad logo in the
     * container.
     */
    public void bindAdToView(Context context, NativeAdContainer container, FrameLayout.LayoutParams params, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(v -> {
                if (_listener != null) _listener.onADClicked();
            });
        }
        Runnable exposed = () -> {
            if (_listener != null) _listener.onADExposed();
        };
        if (container.isAttachedToWindow()) {
            _handler.post(exposed);
        } else {
            container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    exposed.run();
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
    }

    public void bindMediaView(MediaView mediaView, VideoOption option, NativeADMediaListener listener) {
        TextView video = new TextView(mediaView.getContext());
        video.setText("Video");
        video.setTextColor(Color.WHITE);
        video.setBackgroundColor(Color.BLACK);
        video.setOnClickListener(v -> listener.onVideoClicked());
        mediaView.removeAllViews();
        mediaView.addView(video);
        _handler.post(listener::onVideoStart);
        _handler.postDelayed(listener::onVideoCompleted, VIDEO_DURATION * 1000L);
    }

    public void resume() {
    }

    public void destroy() {
        _listener = null;
    }
}
