// Stand-in for the BU ad SDK, which no registry serves: the plain view that stands for an ad.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Makes centred text views that stand for ads, and runs a callback on each window attach.
 */
final class Placeholder {
    static TextView make(Context context, String word, int background, int width, int height) {
        TextView view = new TextView(context);
        view.setText(word);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        view.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        return view;
    }

    static void onShown(View view, Runnable shown) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                shown.run();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }
}
