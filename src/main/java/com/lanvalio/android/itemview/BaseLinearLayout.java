/*
 * LinearLayout version of the item view base. Construction creates a main-looper Handler and an
 * Operator, inflates getLayoutResourceId() with this view as parent, and then calls initViews so
 * subclasses can bind their child views. setData saves the value and passes control to
 * onDataChanged for rendering.
 */
package com.lanvalio.android.itemview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.lanvalio.android.itemview.binding.DataBindable;

public abstract class BaseLinearLayout<T> extends LinearLayout implements DataBindable<T> {

    protected T data;

    protected Operator operator;
    private Handler handler;

    public BaseLinearLayout(Context context) {
        super(context);
        initHandler();
        inflateLayout();
        initViews();
    }

    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
        initOperator();
    }

    protected void initOperator() {
        operator = new DefaultOperator();
    }

    /**
     * Casts the stored operator to whatever Operator subtype the caller expects, so a subclass
     * that replaced it in initOperator can read it back without a cast. If the stored object is
     * not of that type, a ClassCastException is thrown where the result is assigned.
     */
    protected <T extends Operator> T  getOperator() {
        return (T)operator;
    }

    public BaseLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
        inflateLayout();
        initViews();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public BaseLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
        inflateLayout();
        initViews();
    }

    protected void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(getLayoutResourceId(), this);
    }


    protected abstract void initViews();
    protected abstract int getLayoutResourceId();

    @Override
    public void setData(T data) {
        this.data = data;
        onDataChanged();
    }

    protected abstract void onDataChanged();

}
