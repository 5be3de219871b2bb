/*
 * Base for item views built on FrameLayout. Each constructor creates a main-looper Handler and an
 * Operator, inflates the subclass's layout resource into this view, and then calls initViews so
 * the subclass can look up its children. Rendering is driven by data: setData stores the value in
 * the protected field and calls onDataChanged, where a subclass reads data and updates the
 * inflated views.
 */
package com.lanvalio.android.itemview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.lanvalio.android.itemview.binding.DataBindable;

/**
 * FrameLayout based item view that inflates its layout and renders bound data.
 */
public abstract class BaseFrameLayout<T> extends FrameLayout implements DataBindable<T> {

    protected T data;
    protected Operator operator;
    private Handler handler;

    public BaseFrameLayout(Context context) {
        super(context);
        initHandler();
        inflateLayout();
        initViews();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHandler();
        inflateLayout();
        initViews();
    }

    public BaseFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHandler();
        inflateLayout();
        initViews();
    }

    /**
     * This runs from the constructor, so an override of initOperator, like initViews and
     * getLayoutResourceId, executes before the subclass's own field initializers.
     */
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper());
        initOperator();
    }

    protected <T extends Operator> T  getOperator() {
        return (T)operator;
    }

    protected void initOperator() {
        operator = new DefaultOperator();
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
