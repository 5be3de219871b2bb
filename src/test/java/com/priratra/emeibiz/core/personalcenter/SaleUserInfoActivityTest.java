package com.priratra.emeibiz.core.personalcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.order.OrderListActivity;
import com.priratra.emeibiz.library.PullToRefreshLoadMoreListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SaleUserInfoActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    static Activity openCustomer(StandIn standIn, String mobile, int position, String name) throws Exception {
        standIn.signIn(mobile);
        ListView list = ((PullToRefreshLoadMoreListView) standIn.open(OrderListActivity.class, null)
                .findViewById(R.id.lv)).getRefreshableView();
        standIn.await(() -> list.getAdapter().getCount() > position
                && StandIn.texts(list.getAdapter().getView(position, null, list)).contains(name));
        list.getAdapter().getView(position, null, list).findViewById(R.id.tv_customer_name).performClick();
        return standIn.openNext();
    }

    static void confirmDial(String number) {
        assertTrue(StandIn.dialogTexts().contains(number));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + number, dial.getDataString());
    }

    private JsonObject liSi() {
        return standIn.server().getData().getAsJsonArray("orders").get(1).getAsJsonObject().getAsJsonObject("userInfo");
    }

    private Activity openLiSi() throws Exception {
        Activity info = openCustomer(standIn, "13900000002", 2, "李四");
        assertEquals("SN1002", info.getIntent().getStringExtra("ext_key_order_sn"));
        standIn.await(() -> StandIn.texts(info.getWindow().getDecorView()).contains("李四"));
        return info;
    }

    @Test
    public void showsTheCustomerDialsAndOpensTheTogetherPhoto() throws Exception {
        String url = standIn.server().getBaseUrl() + "/files/C2.jpg";
        liSi().addProperty("photo", url);
        Activity info = openLiSi();
        assertTrue(StandIn.texts(info.getWindow().getDecorView()).contains("周末方便联系"));
        info.findViewById(R.id.rl_emergency).performClick();
        confirmDial("13600000008");

        info.findViewById(R.id.rl_together_img).performClick();
        Activity photo = standIn.openNext();
        Object shown = photo.findViewById(R.id.iv_together).getTag(R.id.image_tag);
        Field shownUrl = shown.getClass().getField("url");
        shownUrl.setAccessible(true);
        assertEquals(url, shownUrl.get(shown));
    }

    @Test
    public void savesTheRemarkAndShowsItOnReturn() throws Exception {
        Activity info = openLiSi();
        info.findViewById(R.id.rl_remark).performClick();
        Activity remark = standIn.openNext();
        EditText content = remark.findViewById(R.id.et_remark);
        assertEquals("周末方便联系", content.getText().toString());

        content.setText("工作日晚上联系");
        remark.findViewById(R.id.header_right_tv).performClick();
        standIn.await(remark::isFinishing);
        assertEquals(1000, shadowOf(remark).getResultCode());
        JsonObject saved = liSi().getAsJsonObject("remark");
        assertEquals("工作日晚上联系", saved.get("remark").getAsString());
        assertEquals("R1", saved.get("id").getAsString());

        shadowOf(info).receiveResult(remark.getIntent(), 1000, null);
        standIn.await(() -> StandIn.texts(info.getWindow().getDecorView()).contains("工作日晚上联系"));
    }

    @Test
    public void showsTheServerMessageForAnUnknownOrder() throws Exception {
        standIn.signIn("13900000002");
        Activity info = standIn.open(SaleUserInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SaleUserInfoActivity.class)
                        .putExtra("ext_key_order_sn", "SN9999"));
        standIn.await(() -> StandIn.dialogTexts().contains("订单不存在"));
        assertEquals(View.VISIBLE, info.findViewById(R.id.no_net_layout).getVisibility());
    }
}
