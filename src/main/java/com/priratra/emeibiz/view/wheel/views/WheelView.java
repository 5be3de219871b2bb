package com.priratra.emeibiz.view.wheel.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.priratra.emeibiz.view.wheel.adapters.WheelAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮：当前项显示在中间，上下各显示几项；上下拖动逐项切换当前项
 */
public class WheelView extends View {

    private static final int ITEM_HEIGHT_DP = 40;
    private static final int LINE_COLOR = 0xffdddddd;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int itemHeight;

    private WheelAdapter<?> adapter;
    private int visibleItems = 5;
    private int currentItem;

    /** 拖动中当前项偏离中间的距离 */
    private float dragOffset;
    private float lastY;
    private boolean scrolling;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = (int) (ITEM_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 设置显示的项数（当前项居中）
     */
    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setViewAdapter(WheelAdapter<?> adapter) {
        this.adapter = adapter;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * 设置当前项（限制在数据范围内），改变时通知 OnWheelChangedListener
     */
    public void setCurrentItem(int index) {
        index = Math.max(0, Math.min(index, adapter.getItemsCount() - 1));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            for (OnWheelChangedListener listener : changingListeners) {
                listener.onChanged(this, old, index);
            }
        }
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addScrollingListener(OnWheelScrollListener listener) {
        scrollingListeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(itemHeight * visibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float rowHeight = (float) getHeight() / visibleItems;
        float centerY = getHeight() / 2f;

        // 当前项上下的分隔线
        paint.setColor(LINE_COLOR);
        canvas.drawLine(0, centerY - rowHeight / 2, getWidth(), centerY - rowHeight / 2, paint);
        canvas.drawLine(0, centerY + rowHeight / 2, getWidth(), centerY + rowHeight / 2, paint);

        // 多画上下各一项，拖动时从边缘移入
        int half = visibleItems / 2 + 1;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            if (i < 0 || i >= adapter.getItemsCount()) {
                continue;
            }
            adapter.applyTextStyle(i, paint);
            Paint.FontMetrics metrics = paint.getFontMetrics();
            float y = centerY + (i - currentItem) * rowHeight + dragOffset;
            canvas.drawText(adapter.getItemText(i).toString(), getWidth() / 2f,
                    y - (metrics.ascent + metrics.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float rowHeight = (float) getHeight() / visibleItems;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!scrolling) {
                    scrolling = true;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingStarted(this);
                    }
                }
                dragOffset += event.getY() - lastY;
                lastY = event.getY();

                // 手指下移超过半项换到上一项，上移超过半项换到下一项
                int last = adapter.getItemsCount() - 1;
                while (dragOffset > rowHeight / 2 && currentItem > 0) {
                    dragOffset -= rowHeight;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset < -rowHeight / 2 && currentItem < last) {
                    dragOffset += rowHeight;
                    setCurrentItem(currentItem + 1);
                }
                // 到头后不再拖出
                if ((currentItem == 0 && dragOffset > 0) || (currentItem == last && dragOffset < 0)) {
                    dragOffset = 0;
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragOffset = 0;
                if (scrolling) {
                    scrolling = false;
                    for (OnWheelScrollListener listener : scrollingListeners) {
                        listener.onScrollingFinished(this);
                    }
                }
                invalidate();
                break;
        }
        return true;
    }
}
