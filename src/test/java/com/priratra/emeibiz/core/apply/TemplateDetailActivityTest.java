package com.priratra.emeibiz.core.apply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.view.wheel.views.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TemplateDetailActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private TemplateDetailActivity detail;
    private ListView periods;

    private void open(int type, String templateId) throws Exception {
        standIn.signIn("13800000001");
        Intent intent = new Intent().putExtra("ext_key_open_type", type).putExtra("ext_key_open_template_id", templateId);
        detail = standIn.open(TemplateDetailActivity.class, intent);
        periods = (ListView) detail.findViewById(R.id.lv_period);
        standIn.await(() -> detail.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);
    }

    private void pick(int item) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((WheelView) picker.findViewById(R.id.wheel)).setCurrentItem(item);
        picker.findViewById(R.id.tv_confirm).performClick();
    }

    private String rate(int period) {
        return ((TextView) periods.getAdapter().getView(period, null, periods).findViewById(R.id.tv_rate)).getText().toString();
    }

    private void save(String name) throws Exception {
        detail.findViewById(R.id.tv_submit).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(R.id.et_input)).setText(name);
        input.findViewById(R.id.tv_input_confirm).performClick();
        standIn.await(detail::isFinishing);
    }

    @Test
    public void addsATemplateWithARateForEachPeriod() throws Exception {
        open(0, null);
        detail.findViewById(R.id.ll_standard).performClick();
        pick(0);
        periods.performItemClick(null, 0, 0);
        pick(1);
        assertEquals("月费率0.5%", rate(0));

        detail.findViewById(R.id.tv_submit).performClick();
        assertEquals("还有未选择的项目", ShadowToast.getTextOfLatestToast());
        JsonArray templates = standIn.server().getData().getAsJsonArray("templates");
        assertEquals(1, templates.size());

        periods.performItemClick(null, 1, 1);
        pick(0);
        save("月费率优惠");
        JsonObject added = templates.get(1).getAsJsonObject();
        assertEquals("月费率优惠", added.get("templateName").getAsString());
        assertEquals("1", added.get("standard").getAsString());
        assertEquals(new JsonParser().parse("[{periods:'6',refId:'R6B',discountRate:'0.5',orgRateId:'OR6B'},"
                + "{periods:'12',refId:'R12',discountRate:'0.8',orgRateId:'OR12'}]"), added.get("list"));
    }

    @Test
    public void editsTheSavedTemplate() throws Exception {
        open(1, "T1");
        assertEquals("是", ((TextView) detail.findViewById(R.id.tv_standard)).getText().toString());
        assertEquals("免息", rate(0));
        assertEquals("月费率0.8%", rate(1));

        save("全年免息");
        JsonObject t1 = standIn.server().getData().getAsJsonArray("templates").get(0).getAsJsonObject();
        assertEquals("全年免息", t1.get("templateName").getAsString());
        assertTrue(t1.get("list").toString().contains("\"refId\":\"R6\""));
    }
}
