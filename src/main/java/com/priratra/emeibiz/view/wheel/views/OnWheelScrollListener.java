package com.priratra.emeibiz.view.wheel.views;

/**
 * 滚轮拖动的监听
 */
public interface OnWheelScrollListener {

    /**
     * 开始拖动
     */
    void onScrollingStarted(WheelView wheel);

    /**
     * 拖动结束
     */
    void onScrollingFinished(WheelView wheel);
}
