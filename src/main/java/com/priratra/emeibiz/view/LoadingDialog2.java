package com.priratra.emeibiz.view;

import android.content.Context;

import com.priratra.emeibiz.R;

/**
 * 加载中提示框, 可作为Activity的成员变量直接创建: 第一次显示时才创建对话框.
 */
public class LoadingDialog2 {
	private Context context;
	private LoadingDialog dialog;

	public LoadingDialog2(Context context) {
		this.context = context;
	}

	public void showLoading() {
		showLoading(context.getString(R.string.waiting));
	}

	public void showLoading(String text) {
		if (dialog == null) {
			dialog = new LoadingDialog(context);
		}
		dialog.show(text);
	}

	public void hideLoading() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
