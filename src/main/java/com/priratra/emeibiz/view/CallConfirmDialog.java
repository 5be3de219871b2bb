package com.priratra.emeibiz.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priratra.emeibiz.R;

/**
 * 拨打电话确认框, 确认后打开拨号界面.
 */
public class CallConfirmDialog extends AlertDialog {

	public CallConfirmDialog(Context context) {
		super(context);
	}

	/**
	 * 显示确认框
	 * @param title 标题
	 * @param mobile 电话号码
	 */
	public void show(String title, final String mobile) {
		setTitle(title);
		setMessage(mobile);
		setButton(BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (OnClickListener) null);
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.call_confirm_dial), new OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
				getContext().startActivity(intent);
			}
		});
		show();
	}
}
