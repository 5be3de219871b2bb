package com.priratra.emeibiz.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.priratra.emeibiz.R;

/**
 * 下拉刷新的基类：在可刷新的视图顶端向下拉出刷新头部，拉过头部高度后松开即刷新。
 * 刷新头部 headerView 由子类放进可刷新的视图。
 */
public abstract class PullToRefreshBase extends FrameLayout {

    /** 下拉距离与头部拉出高度之比 */
    private static final float PULL_RATIO = 2f;
    private static final int REFRESH_HEIGHT_DP = 60;

    /** 刷新监听 */
    public interface OnRefreshListener {

        /**
         * 下拉后松开，开始刷新
         */
        void onPullDownToRefresh(PullToRefreshBase refreshView);

        /**
         * 上拉刷新（加载更多由 LoadMoreListView.LoadMoreListener 通知，本控件不回调此方法）
         */
        void onPullUpToRefresh(PullToRefreshBase refreshView);
    }

    protected final View headerView;
    /** 头部的内容，改变它的高度来拉出、收起头部 */
    private final View contentView;
    private final TextView indicatorView;
    private final View progressView;
    private final TextView hintView;

    private final int refreshHeight;
    private final int touchSlop;

    private OnRefreshListener refreshListener;
    private boolean showIndicator = true;
    private boolean refreshing;
    private float downY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        headerView = LayoutInflater.from(context).inflate(R.layout.ptr_header, null);
        contentView = headerView.findViewById(R.id.ptr_content);
        indicatorView = (TextView) headerView.findViewById(R.id.ptr_indicator);
        progressView = headerView.findViewById(R.id.ptr_progress);
        hintView = (TextView) headerView.findViewById(R.id.ptr_hint);
    }

    /**
     * 可刷新的视图是否已在顶端，可以开始下拉
     */
    protected abstract boolean isReadyForPull();

    public void setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
    }

    /**
     * 是否在刷新头部显示下拉方向的箭头
     */
    public void setShowIndicator(boolean show) {
        showIndicator = show;
        indicatorView.setVisibility(show && !refreshing ? View.VISIBLE : View.GONE);
    }

    /**
     * 显示或收起正在刷新的头部（不回调监听，由调用者自己请求数据）
     */
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            showRefreshing();
        } else {
            onRefreshComplete();
        }
    }

    /**
     * 刷新完成，收起头部
     */
    public void onRefreshComplete() {
        refreshing = false;
        setHeaderHeight(0);
        progressView.setVisibility(View.GONE);
        indicatorView.setVisibility(showIndicator ? View.VISIBLE : View.GONE);
        hintView.setText(R.string.ptr_pull_to_refresh);
    }

    private void showRefreshing() {
        refreshing = true;
        setHeaderHeight(refreshHeight);
        indicatorView.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        hintView.setText(R.string.ptr_refreshing);
    }

    private void setHeaderHeight(int height) {
        contentView.getLayoutParams().height = height;
        contentView.requestLayout();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // 在顶端向下拉时接管触摸
                if (!refreshing && event.getY() - downY > touchSlop && isReadyForPull()) {
                    downY = event.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int height = (int) Math.max(0, (event.getY() - downY) / PULL_RATIO);
                setHeaderHeight(height);
                boolean ready = height >= refreshHeight;
                hintView.setText(ready ? R.string.ptr_release_to_refresh : R.string.ptr_pull_to_refresh);
                indicatorView.setRotation(ready ? 180 : 0);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                indicatorView.setRotation(0);
                if (contentView.getLayoutParams().height >= refreshHeight) {
                    showRefreshing();
                    refreshListener.onPullDownToRefresh(this);
                } else {
                    setHeaderHeight(0);
                    hintView.setText(R.string.ptr_pull_to_refresh);
                }
                break;
        }
        return true;
    }
}
