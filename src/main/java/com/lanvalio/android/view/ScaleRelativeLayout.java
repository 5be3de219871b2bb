/*
 * RelativeLayout that derives its height from its width using a configurable ratio. The widthScale
 * and heightScale attributes are read in the XML constructors and default to 16 and 9. Every
 * measure pass forces the height to width * heightScale / widthScale.
 */
package com.lanvalio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanvalio.android.util.ResourceUtil;

/**
 * RelativeLayout but in 16:9.
 * 
 * in XML, youNamespace:widthScale="16" youNamespace:heightScale="9"
 *
 */
public final class ScaleRelativeLayout extends RelativeLayout {

    private int widthScale = 16;
    private int heightScale = 9;

    public ScaleRelativeLayout(Context context) {
        super(context);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScaleRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // The styleable array and attribute indices are looked up by name through ResourceUtil.
        // All three scale layouts use the ScaleRelativeLayout styleable names.
        final TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceUtil.getStyleableArray(context, "ScaleRelativeLayout"));
        widthScale = array.getInt(ResourceUtil.getStyleableInt(context, "ScaleRelativeLayout_widthScale"), 16);
        // Replacing 0 keeps the division in onMeasure valid; heightScale has no such substitution.
        if (widthScale == 0) {
            widthScale = 16;
        }
        heightScale = array.getInt(ResourceUtil.getStyleableInt(context, "ScaleRelativeLayout_heightScale"), 9);
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With XML values 4 and 3, a width of 1000 yields an exact height of 1000*3/4 = 750.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) * heightScale / widthScale, MeasureSpec.EXACTLY));
    }

}
