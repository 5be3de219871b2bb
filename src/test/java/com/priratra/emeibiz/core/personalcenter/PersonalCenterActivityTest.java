package com.priratra.emeibiz.core.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.core.login.LoginActivity;
import com.priratra.emeibiz.core.order.OrderListActivity;
import com.priratra.emeibiz.utils.PrefsManager;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private PersonalCenterActivity openCenter(String mobile) throws Exception {
        standIn.signIn(mobile);
        PrefsManager.getInstance().saveUserName(mobile);
        return standIn.open(PersonalCenterActivity.class, null);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int statusWithToken(String token) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(AppConfig.apiHostName
                    + "/v1/merchant/consultant/notice").openConnection();
            connection.setRequestMethod("POST");
            connection.setRequestProperty("X-Auth-Token", token);
            return new JsonParser().parse(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("status").getAsInt();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void rowsOpenOrdersSecurityAndAbout() throws Exception {
        PersonalCenterActivity center = openCenter("13800000001");

        center.findViewById(R.id.ll_order_list).performClick();
        assertEquals(OrderListActivity.class.getName(),
                shadowOf(center).getNextStartedActivity().getComponent().getClassName());

        center.findViewById(R.id.ll_security_setting).performClick();
        Activity security = standIn.openNext();
        assertEquals("13800000001", text(security, R.id.tv_account));

        center.findViewById(R.id.ll_about_us).performClick();
        Activity about = standIn.openNext();
        assertEquals("易美商户", text(about, R.id.tv_app_name));
        assertEquals("版本号：1.0", text(about, R.id.tv_version));
    }

    @Test
    public void salesmenHaveNoOrderRow() throws Exception {
        PersonalCenterActivity center = openCenter("13900000002");
        assertEquals(View.GONE, center.findViewById(R.id.ll_order_list).getVisibility());
    }

    @Test
    public void logsOutAfterConfirming() throws Exception {
        PersonalCenterActivity center = openCenter("13800000001");
        String token = PrefsManager.getInstance().getToken();

        center.findViewById(R.id.tv_exit).performClick();
        assertTrue(StandIn.dialogTexts().contains("确定要退出登录吗？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_negative).performClick();
        assertFalse(center.isFinishing());

        center.findViewById(R.id.tv_exit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("", PrefsManager.getInstance().getToken());
        assertFalse(PrefsManager.getInstance().isLoggedIn());
        assertTrue(center.isFinishing());
        Intent login = shadowOf(center).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, login.getFlags());
        standIn.await(() -> statusWithToken(token) == -1000);
    }
}
