package com.priratra.emeibiz.eventbus;

/**
 * 操作结果标记
 */
public class ResultFlag {

    // 操作结果
    public boolean value = false;

    /**
     * 构造方法
     *
     * @param bool 操作结果
     */
    public ResultFlag(boolean bool) {
        // A mutable boolean wrapper that can be posted as an event or shared between callers.
        this.value = bool;
    }

}
