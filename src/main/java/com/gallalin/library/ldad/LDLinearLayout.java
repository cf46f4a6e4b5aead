/*
 * A LinearLayout that answers each layout request by posting a forced measure and layout at its
 * current size. Children added from native code, such as the splash ad, are then sized and
 * positioned even when no layout pass from React reaches them.
 */
package com.gallalin.library.ldad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LDLinearLayout extends LinearLayout {
    public LDLinearLayout(Context context) {
        super(context);
    }

    public LDLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LDLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public LDLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void requestLayout() {
        super.requestLayout();
        // re-measure and lay out at the current size once the layout request is posted
        if (this.getWidth() > 0 && this.getHeight() > 0) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    int width = getWidth();
                    int height = getHeight();
                    int measureWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
                    int measureHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
                    measure(measureWidth, measureHeight);
                    // The view keeps its own bounds; only its children are measured and placed
                    // again.
                    layout(getLeft(), getTop(), getRight(), getBottom());
                }
            });
        }
    }
}
