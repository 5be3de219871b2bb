package com.priratra.emeibiz.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 可下拉刷新、滚动到底部加载更多的列表。
 * 刷新头部是内部 LoadMoreListView 的第一个 header，列表项的位置从 1 开始。
 */
public class PullToRefreshLoadMoreListView extends PullToRefreshBase {

    private final LoadMoreListView listView;

    public PullToRefreshLoadMoreListView(Context context) {
        this(context, null);
    }

    public PullToRefreshLoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new LoadMoreListView(context);
        listView.addHeaderView(headerView, null, false);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean isReadyForPull() {
        return listView.getFirstVisiblePosition() == 0
                && (listView.getChildCount() == 0 || listView.getChildAt(0).getTop() >= listView.getPaddingTop());
    }

    public LoadMoreListView getRefreshableView() {
        return listView;
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setLoadMoreListener(LoadMoreListView.LoadMoreListener listener) {
        listView.setLoadMoreListener(listener);
    }

    public void onLoadMoreComplete() {
        listView.onLoadMoreComplete();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void addHeaderView(View view) {
        listView.addHeaderView(view);
    }

    public void addFooterView(View view) {
        listView.addFooterView(view);
    }
}
