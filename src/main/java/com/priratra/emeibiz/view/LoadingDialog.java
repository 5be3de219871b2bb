package com.priratra.emeibiz.view;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中提示框.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
	}

	/**
	 * 显示加载框
	 * @param message 提示文字
	 */
	public void show(String message) {
		setMessage(message);
		show();
	}
}
