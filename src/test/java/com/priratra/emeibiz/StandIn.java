package com.priratra.emeibiz;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.core.app.SessionHelper;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import merchant.server.MerchantServer;

/**
 * 测试规则：每个测试用示例数据启动服务端替身（端口在同一 JVM 内不变，因为 MerchantRepository 只读一次
 * AppConfig.apiHostName），打开界面，等待应答，测试结束时关闭打开过的界面。
 */
public class StandIn extends ExternalResource {

    private static int port;

    private MerchantServer server;

    private final List<ActivityController<?>> opened = new ArrayList<>();

    @Override
    protected void before() throws Throwable {
        server = new MerchantServer(new File("stubs/merchant/server/sample-data.json"), port);
        port = Integer.parseInt(server.getBaseUrl().substring(server.getBaseUrl().lastIndexOf(':') + 1));
        AppConfig.apiHostName = server.getBaseUrl() + "/merchant";
        AppConfig.uploadHostName = server.getBaseUrl() + "/merchant";
        AppConfig.photoHostName = server.getBaseUrl() + "/app";
        AppConfig.webHostName = server.getBaseUrl();
    }

    @Override
    protected void after() {
        for (ActivityController<?> controller : opened) {
            try {
                controller.close();
            } catch (RuntimeException e) {
                // 已经结束的界面
            }
        }
        server.stop();
    }

    public MerchantServer server() {
        return server;
    }

    /**
     * 登录并像登录页一样保存会话
     */
    public void signIn(String mobile) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.apiHostName + "/v1/merchant/login").openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("{\"username\":\"" + mobile + "\",\"password\":\"123456\"}").getBytes(StandardCharsets.UTF_8));
        }
        String answer = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next();
        SessionHelper.parseSession(new JSONObject(answer).getJSONObject("data").toString());
    }

    public <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        opened.add(controller);
        return controller.setup().get();
    }

    /**
     * 打开应用最近要求打开的界面
     */
    public Activity openNext() throws ClassNotFoundException {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null) {
            fail("没有要求打开的界面");
        }
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /**
     * 处理主线程消息，直到条件成立（网络应答在后台线程到达）
     */
    public void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("等待超时");
    }

    /**
     * 界面上显示的全部文字，每段一行
     */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                texts.append(((TextView) view).getText()).append('\n');
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts.toString();
    }

    /**
     * 最近弹出的对话框上的文字
     */
    public static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null || !dialog.isShowing() ? "" : texts(dialog.getWindow().getDecorView());
    }
}
