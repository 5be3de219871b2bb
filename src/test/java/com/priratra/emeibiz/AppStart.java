package com.priratra.emeibiz;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.emeibiz.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

import merchant.server.MerchantServer;

/**
 * 启动：在 Robolectric 下像手机一样运行应用。启动服务端替身（示例数据），把 AppConfig 指向它，
 * 按清单中的启动 intent 打开启动页，随后打开应用要求打开的界面，并打印每个界面显示的内容。
 * <pre>mvn -B test -Dtest=AppStart</pre>
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        MerchantServer server = new MerchantServer(new File("stubs/merchant/server/sample-data.json"),
                Integer.getInteger("port", 0));
        AppConfig.apiHostName = server.getBaseUrl() + "/merchant";
        AppConfig.uploadHostName = server.getBaseUrl() + "/merchant";
        AppConfig.photoHostName = server.getBaseUrl() + "/app";
        AppConfig.webHostName = server.getBaseUrl();
        System.out.println("服务端替身: " + server.getBaseUrl());

        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (intent != null) {
            Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            System.out.println("== " + screen.getSimpleName());
            print(activity.getWindow().getDecorView());
            ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        server.stop();
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof EditText) {
            System.out.println("  [" + ((EditText) view).getHint() + "] " + ((EditText) view).getText());
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
