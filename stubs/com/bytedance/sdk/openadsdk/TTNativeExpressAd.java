// Stand-in for the BU ad SDK, which no registry serves: an express (banner or interstitial) ad
// that renders a placeholder of the slot's express size.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class TTNativeExpressAd {
    public static final int INTERACTION_TYPE_BROWSER = 2;

    private final Context _context;
    private final AdSlot _slot;
    private ExpressAdInteractionListener _listener;
    private View _view;

    TTNativeExpressAd(Context context, AdSlot slot) {
        _context = context;
        _slot = slot;
    }

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String message, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        _listener = listener;
    }

    /**
     * Empty in this stub, unlike the SDK, which rotates the banner's ads at this interval.
     */
    public void setSlideIntervalTime(int intervalTime) {
    }

    public void render() {
        float width = _slot.getExpressViewAcceptedWidth();
        float height = _slot.getExpressViewAcceptedHeight();
        _view = Placeholder.make(_context, "Ad", Color.rgb(33, 150, 243), (int) width, (int) height);
        Placeholder.onShown(_view, () -> {
            if (_listener != null) _listener.onAdShow(_view, INTERACTION_TYPE_BROWSER);
        });
        _view.setOnClickListener(v -> {
            if (_listener != null) _listener.onAdClicked(v, INTERACTION_TYPE_BROWSER);
        });
        new Handler(Looper.getMainLooper()).post(() -> {
            if (_listener != null) _listener.onRenderSuccess(_view, width, height);
        });
    }

    public void destroy() {
        _listener = null;
        _view = null;
    }
}
