package com.priratra.emeibiz.core.version;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.http.response.BaseResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新检查.
 * <pre>
 * 服务器返回 data: {"version", "url", "description", "force"}。<br>
 * 服务器只在有新版本时返回版本号：强制更新弹出 ForceUpdateDialog，否则询问是否下载。<br>
 * </pre>
 */
public class VersionChecker {

	/** 新版本下载地址 */
	public static String url;
	/** 新版本号 */
	public static String versionName;
	/** 新版本说明 */
	public static String description;

	public static void checkVersion(final Activity activity, BaseResponse response) {
		if (response.getStatus() != 0 || TextUtils.isEmpty(response.getData())) {
			return;
		}
		boolean force;
		try {
			JSONObject data = new JSONObject(response.getData());
			url = data.optString("url");
			versionName = data.optString("version");
			description = data.optString("description");
			force = data.optBoolean("force");
		} catch (JSONException e) {
			return;
		}
		if (TextUtils.isEmpty(versionName)) {
			return;
		}
		if (force) {
			new ForceUpdateDialog(activity).show();
		} else {
			BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(activity);
			builder.setMessage(activity.getString(R.string.can_update_new_version, versionName, description));
			builder.setPositiveButton(R.string.version_update_now, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Intent intent = new Intent(activity, ApkDownLoadService.class);
					intent.putExtra("url", url);
					intent.putExtra("title", versionName);
					intent.putExtra("force", false);
					activity.startService(intent);
				}
			}).setNegativeButton(R.string.version_update_later, null);
			builder.create().show();
		}
	}
}
