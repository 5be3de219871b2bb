/*
 * RadioButton whose checked state can be frozen. After setEnableChecked(false), every setChecked
 * call leaves the state unchanged until setEnableChecked(true) restores normal behaviour.
 */
package com.lanvalio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * Custom RadioButton to enable or disable checked.
 *
 * 在checked之前用setEnableChecked()
 */
public class MyRadioButton extends RadioButton {

    /**
     * True when checking is disabled.
     */
    private boolean checkDisabled;

    public MyRadioButton(Context context) {
        super(context);
    }

    public MyRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        // The flag starts false, so a new button checks normally. A call made while checking is
        // disabled is dropped, not queued for later.
        if (!checkDisabled) {
            super.setChecked(checked);
        }
    }

    public void setEnableChecked(boolean enabled) {
        checkDisabled = !enabled;
    }

}
