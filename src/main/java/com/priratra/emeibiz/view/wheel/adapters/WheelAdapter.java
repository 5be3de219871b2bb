package com.priratra.emeibiz.view.wheel.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;

import java.util.List;

/**
 * 滚轮的数据：各项的文字，选中项用大号深色字显示
 *
 * @param <T> 各项取值的类型
 */
public class WheelAdapter<T> {

    private static final int TEXT_SIZE_SP = 14;
    private static final int SELECTED_TEXT_SIZE_SP = 18;
    private static final int TEXT_COLOR = 0xff999999;
    private static final int SELECTED_TEXT_COLOR = 0xff333333;

    private final List<WheelItem<T>> items;
    private final float textSize;
    private final float selectedTextSize;
    private String selectedText;

    /**
     * @param selected 初始选中项的位置，-1 表示没有选中项
     */
    public WheelAdapter(Context context, List<WheelItem<T>> items, int selected) {
        this.items = items;
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        textSize = TEXT_SIZE_SP * scaledDensity;
        selectedTextSize = SELECTED_TEXT_SIZE_SP * scaledDensity;
        if (selected >= 0) {
            selectedText = items.get(selected).getText();
        }
    }

    public int getItemsCount() {
        return items.size();
    }

    public CharSequence getItemText(int index) {
        return items.get(index).getText();
    }

    /**
     * 突出显示文字为 text 的项
     */
    public void setSelectedText(String text) {
        selectedText = text;
    }

    /**
     * 按第 index 项是否选中设置绘制用的字号和颜色
     */
    public void applyTextStyle(int index, Paint paint) {
        boolean selected = TextUtils.equals(getItemText(index), selectedText);
        paint.setTextSize(selected ? selectedTextSize : textSize);
        paint.setColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
    }
}
