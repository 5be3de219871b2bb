package com.priratra.emeibiz.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.core.login.LoginActivity;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.http.MerchantRepository;

/**
 * 退出登录
 */
public class LogoutHelper {

    /**
     * 确认后退出登录：通知服务器、清除token和登录状态，回到登录页
     *
     * @param activity 当前页面
     */
    public static void showLogoutDialog(final Activity activity) {
        BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(activity);
        builder.setNegativeButton(activity.getString(R.string.cancel), null)
                .setPositiveButton(activity.getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MerchantRepository.getInstance().logout(new GenericTypeInfo(LogoutHelper.class));
                        MerchantRepository.clearToken();
                        PrefsManager.getInstance().setLoggedIn(false);

                        Intent intent = new Intent(activity, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        activity.startActivity(intent);
                        dialog.dismiss();
                        activity.finish();
                    }
                }).setMessage(activity.getString(R.string.logout_confirm)).create().show();
    }
}
