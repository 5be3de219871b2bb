package com.priratra.emeibiz.view.wheel.adapters;

/**
 * 滚轮中的一项：取值和显示的文字
 *
 * @param <T> 取值的类型
 */
public class WheelItem<T> {

    private final T value;
    private final String text;

    public WheelItem(T value, String text) {
        this.value = value;
        this.text = text;
    }

    /**
     * 取值
     */
    public T getValue() {
        return value;
    }

    /**
     * 显示的文字
     */
    public String getText() {
        return text;
    }
}
