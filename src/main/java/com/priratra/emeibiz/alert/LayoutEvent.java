package com.priratra.emeibiz.alert;

/**
 * 布局事件: 通过EventBus发出后, 正在显示的弹出框重新请求窗口布局.
 */
public class LayoutEvent {
}
