package com.priratra.emeibiz.core.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.eventbus.EventBusHolder;
import com.priratra.emeibiz.view.wheel.views.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NewApplyActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private NewApplyActivity openWithAgentAndTemplate() throws Exception {
        standIn.signIn("13800000001");
        NewApplyActivity apply = standIn.open(NewApplyActivity.class, null);
        standIn.await(() -> apply.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);

        apply.findViewById(R.id.ll_agent).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel)).setCurrentItem(1);
        picker.findViewById(R.id.tv_confirm).performClick();

        apply.findViewById(R.id.ll_template).performClick();
        Intent request = shadowOf(apply).getNextStartedActivity();
        TemplateListActivity list = standIn.open(TemplateListActivity.class, request);
        ListView templates = (ListView) list.findViewById(R.id.lv_template);
        standIn.await(() -> templates.getAdapter().getCount() == 1);
        templates.getAdapter().getView(0, null, templates).performClick();
        shadowOf(apply).receiveResult(request, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        return apply;
    }

    @Test
    public void submitsTheApplicationAndShowsItsQrCode() throws Exception {
        NewApplyActivity apply = openWithAgentAndTemplate();
        apply.findViewById(R.id.tv_submit).performClick();
        standIn.await(() -> shadowOf(apply).peekNextStartedActivity() != null);

        JsonArray orders = standIn.server().getData().getAsJsonArray("orders");
        JsonObject order = orders.get(orders.size() - 1).getAsJsonObject();
        assertEquals("T1", order.get("templateId").getAsString());
        assertEquals("李娜", order.getAsJsonObject("consultant").get("name").getAsString());
        Activity qrCode = standIn.openNext();
        assertEquals(QRCodeActivity.class, qrCode.getClass());
        assertEquals("{\"serviceType\":\"EMEIBIZ_NEW_APPLY_1.1\",\"prodUUID\":\"" + order.get("id").getAsString() + "\"}",
                qrCode.getIntent().getStringExtra("ext_key_content"));
        assertNotNull(((BitmapDrawable) ((ImageView) qrCode.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap());
    }

    @Test
    public void refusedApplicationShowsTheServerMessage() throws Exception {
        NewApplyActivity apply = openWithAgentAndTemplate();
        standIn.server().getData().getAsJsonArray("organizations").get(0).getAsJsonObject()
                .getAsJsonArray("agents").remove(1);

        apply.findViewById(R.id.tv_submit).performClick();
        standIn.await(() -> StandIn.dialogTexts().contains("业务员不存在"));
        assertNull(shadowOf(apply).getNextStartedActivity());

        // 界面正在关闭时关掉对话框
        Dialog message = ShadowDialog.getLatestDialog();
        apply.finish();
        message.dismiss();
        assertFalse(message.isShowing());
        assertFalse(EventBusHolder.getBus().isRegistered(message));
    }

    @Test
    public void agentsAreListedWithMaskedMobiles() throws Exception {
        standIn.server().getData().getAsJsonArray("organizations").get(0).getAsJsonObject()
                .getAsJsonArray("agents").get(0).getAsJsonObject().addProperty("mobile", "");
        NewApplyActivity apply = openWithAgentAndTemplate();
        assertEquals("(李娜)137****0002", ((TextView) apply.findViewById(R.id.tv_agent)).getText().toString());
    }
}
