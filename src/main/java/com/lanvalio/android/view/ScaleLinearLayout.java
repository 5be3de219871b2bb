/*
 * LinearLayout that sizes its height from its width using a widthScale:heightScale ratio. The
 * ratio defaults to 16:9 and can be overridden by XML attributes in the two constructors that
 * receive an AttributeSet. onMeasure passes the width spec through unchanged and replaces the
 * height spec.
 */
package com.lanvalio.android.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.lanvalio.android.util.ResourceUtil;

/**
 * LinearLayout but in 16:9.
 * 
 * in XML, youNamespace:widthScale="16" youNamespace:heightScale="9"
 *
 */
public final class ScaleLinearLayout extends LinearLayout {

    private int widthScale = 16;
    private int heightScale = 9;

    public ScaleLinearLayout(Context context) {
        super(context);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public ScaleLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        final TypedArray array = context.obtainStyledAttributes(attrs,
                ResourceUtil.getStyleableArray(context, "ScaleRelativeLayout"));
        widthScale = array.getInt(ResourceUtil.getStyleableInt(context, "ScaleRelativeLayout_widthScale"), 16);
        // This guard keeps the divisor in onMeasure nonzero; an attribute value of 0 is treated as
        // the default 16.
        if (widthScale == 0) {
            widthScale = 16;
        }
        heightScale = array.getInt(ResourceUtil.getStyleableInt(context, "ScaleRelativeLayout_heightScale"), 9);
        // Recycling hands the TypedArray back to the framework; the values have already been
        // copied into the fields.
        array.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The children are then measured against an exact height derived from the width. For
        // example, width 720 at 16:9 gives 720*9/16 = 405, with the remainder dropped by integer
        // division.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                MeasureSpec.getSize(widthMeasureSpec) * heightScale / widthScale, MeasureSpec.EXACTLY));
    }

}
