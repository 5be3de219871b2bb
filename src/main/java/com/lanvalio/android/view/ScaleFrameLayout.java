/*
 * FrameLayout that keeps a fixed width-to-height ratio. It takes its width from the parent's spec
 * and forces its height to width * heightScale / widthScale. The ratio is read from XML attributes
 * when an AttributeSet is supplied; otherwise it stays at the 16:9 defaults.
 */
package com.lanvalio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lanvalio.android.util.ResourceUtil;

/**
 * FrameLayout but in 16:9.
 * 
 * in XML, youNamespace:widthScale="16" youNamespace:heightScale="9"
 *
 */
public final class ScaleFrameLayout extends FrameLayout {

    private int widthScale = 16;
    private int heightScale = 9;

    public ScaleFrameLayout(Context context) {
        super(context);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScaleFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceUtil.getStyleableArray(context, "ScaleRelativeLayout"));
        widthScale = array.getInt(ResourceUtil.getStyleableInt(context, "ScaleRelativeLayout_widthScale"), 16);
        // A zero width ratio would make onMeasure divide by zero, so it falls back to 16.
        if (widthScale == 0) {
            widthScale = 16;
        }
        heightScale = array.getInt(ResourceUtil.getStyleableInt(context, "ScaleRelativeLayout_heightScale"), 9);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is computed in integer math and passed as EXACTLY, so the incoming height
        // spec is ignored. For example, width 1080 at 16:9 gives 1080*9/16 = 607.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) * heightScale / widthScale, MeasureSpec.EXACTLY));
    }

}
