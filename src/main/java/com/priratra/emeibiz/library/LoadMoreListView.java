package com.priratra.emeibiz.library;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 滚动到底部时通知加载更多的 ListView
 */
public class LoadMoreListView extends ListView {

    /** 加载更多的监听 */
    public interface LoadMoreListener {

        /**
         * 列表滚动到了底部
         */
        void onLoadMore();
    }

    private LoadMoreListener loadMoreListener;
    private boolean loadingMore;
    private int scrollState = OnScrollListener.SCROLL_STATE_IDLE;

    public LoadMoreListView(Context context) {
        super(context);
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                scrollState = state;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 用户滚动到最后一项时通知一次，直到 onLoadMoreComplete
                if (loadMoreListener != null && !loadingMore && scrollState != SCROLL_STATE_IDLE
                        && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public void setLoadMoreListener(LoadMoreListener listener) {
        loadMoreListener = listener;
    }

    /**
     * 本次加载结束，再滚动到底部时会再次通知
     */
    public void onLoadMoreComplete() {
        loadingMore = false;
    }
}
