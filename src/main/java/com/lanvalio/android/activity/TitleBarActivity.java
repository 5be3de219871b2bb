package com.lanvalio.android.activity;

import android.view.View;

import com.lanvalio.android.view.TitleBar;

/**
 * 标题栏Activity（只需要定义titleBar的id为“titleBar”，就可以通过对应的API来添加对应的View了）
 * 
 */
public abstract class TitleBarActivity extends BaseActivity implements TitleBar.OnTitleBarClickListener {

	protected TitleBar titleBar;

	private void initTitleBar() {
		titleBar = findView(getResources().getIdentifier("titleBar", "id", getPackageName()));
		titleBar.setOnClickListener(this);
	}

	/**
	 * 设置标题栏的左边按钮的View
	 * 
	 * @Description
	 * @param view
	 */
	public void setTitleLeft(View view) {
		if (titleBar == null) {
			initTitleBar();
		}
		titleBar.setLeft(view);
	}

	/**
	 * 设置标题栏的中间按钮的View
	 * 
	 * @Description
	 * @param view
	 */
	public void setTitleMiddle(View view) {
		if (titleBar == null) {
			initTitleBar();
		}
		titleBar.setMiddle(view);
	}

	/**
	 * 设置标题栏的右边按钮的View
	 * 
	 * @Description
	 * @param view
	 */
	public void setTitleRight(View view) {
		if (titleBar == null) {
			initTitleBar();
		}
		titleBar.setRight(view);
	}

}
