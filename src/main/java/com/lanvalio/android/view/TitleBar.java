package com.lanvalio.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * 标题栏：左、中、右三个部分的View由使用者设置，点击时通知监听对应的部分
 * 
 */
public class TitleBar extends RelativeLayout implements View.OnClickListener {

	/**
	 * 标题栏点击监听，分别对应左、中、右三个部分
	 * 
	 */
	public static interface OnTitleBarClickListener {

		public void onLeftClick(View view);

		public void onMiddleClick(View view);

		public void onRightClick(View view);

	}

	private View left;
	private View middle;
	private View right;
	private OnTitleBarClickListener listener;

	public TitleBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 设置左边的View（靠左、垂直居中），替换原来的
	 * 
	 * @param view
	 */
	public void setLeft(View view) {
		left = replace(left, view, ALIGN_PARENT_LEFT);
	}

	/**
	 * 设置中间的View（居中），替换原来的
	 * 
	 * @param view
	 */
	public void setMiddle(View view) {
		middle = replace(middle, view, CENTER_HORIZONTAL);
	}

	/**
	 * 设置右边的View（靠右、垂直居中），替换原来的
	 * 
	 * @param view
	 */
	public void setRight(View view) {
		right = replace(right, view, ALIGN_PARENT_RIGHT);
	}

	/**
	 * 设置标题栏点击监听
	 * 
	 * @param listener
	 */
	public void setOnClickListener(OnTitleBarClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		if (listener == null) {
			return;
		}
		if (v == left) {
			listener.onLeftClick(v);
		} else if (v == middle) {
			listener.onMiddleClick(v);
		} else if (v == right) {
			listener.onRightClick(v);
		}
	}

	private View replace(View old, View view, int rule) {
		removeView(old);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(rule);
		params.addRule(CENTER_VERTICAL);
		view.setOnClickListener(this);
		addView(view, params);
		return view;
	}

}
