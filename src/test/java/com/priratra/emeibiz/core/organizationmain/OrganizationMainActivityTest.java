package com.priratra.emeibiz.core.organizationmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.order.SpecialOrderListActivity;
import com.priratra.emeibiz.utils.PrefsManager;

import java.time.YearMonth;
import java.util.List;

import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.view.LineChartView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OrganizationMainActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private OrganizationMainActivity openHome() {
        Intent intent = new Intent().putExtra("ext_key_is_from_login_or_register", true);
        return standIn.open(OrganizationMainActivity.class, intent);
    }

    private static String text(OrganizationMainActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheCountsAndTheIncomeChartAndOpensTheCountedOrders() throws Exception {
        YearMonth now = YearMonth.now();
        JsonArray orders = standIn.server().getData().getAsJsonArray("orders");
        orders.get(0).getAsJsonObject().addProperty("createTime", now.minusMonths(1) + "-12 10:30");
        orders.add(new JsonParser().parse("{sn:'SN1009',organizationId:'O1',state:'LOAN',approvedAmount:'3000',"
                + "contractUploaded:true,createTime:'" + now + "-01 09:00'}"));
        standIn.signIn("13800000001");
        OrganizationMainActivity home = openHome();
        standIn.await(() -> home.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);

        assertEquals("易美医美中心", text(home, R.id.tv_name));
        assertEquals("2", text(home, R.id.tv_un_submitted_count));
        assertEquals("1", text(home, R.id.tv_signed_count));
        assertEquals("2", text(home, R.id.tv_loan_count));
        assertEquals("13000", text(home, R.id.tv_total_income));
        assertEquals("3000", text(home, R.id.tv_current_month_income));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_data).getVisibility());

        LineChartView chart = (LineChartView) home.findViewById(R.id.chart_view);
        List<PointValue> points = chart.data.lines.get(0).values;
        assertEquals(2, points.size());
        assertEquals(now.minusMonths(1).getMonthValue() + "月 10000", points.get(0).label);
        assertEquals(3000f, points.get(1).y, 0f);
        assertTrue(chart.data.axisY.values.containsValue("10002"));
        assertEquals(10002 * 1.1f, chart.maximumViewport.b, 1e-2f);

        int[] rows = {R.id.rl_un_submitted_count, R.id.rl_signed_count, R.id.rl_loan_count};
        String[] types = {"UNSUBMITED", "SIGNED", "LOAN"};
        for (int i = 0; i < rows.length; i++) {
            home.findViewById(rows[i]).performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            assertEquals(SpecialOrderListActivity.class.getName(), started.getComponent().getClassName());
            assertEquals(types[i], started.getStringExtra("ext_key_order_type"));
        }
    }

    @Test
    public void showsTheEmptyChartWithoutIncome() throws Exception {
        JsonObject loan = standIn.server().getData().getAsJsonArray("orders").get(0).getAsJsonObject();
        loan.addProperty("state", "SIGNED");
        standIn.signIn("13800000001");
        OrganizationMainActivity home = openHome();
        standIn.await(() -> home.findViewById(R.id.content_layout).getVisibility() == View.VISIBLE);

        assertEquals("0", text(home, R.id.tv_total_income));
        assertEquals(View.GONE, home.findViewById(R.id.ll_data).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_empty).getVisibility());
    }

    @Test
    public void refusedOrFailedRequestsShowTheErrors() throws Exception {
        standIn.signIn("13800000001");
        PrefsManager.getInstance().setToken("expired");
        OrganizationMainActivity home = openHome();
        standIn.await(() -> StandIn.dialogTexts().contains("登录已失效，请重新登录"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.no_net_layout).getVisibility());

        standIn.server().stop();
        home.findViewById(R.id.no_net_layout).performClick();
        standIn.await(() -> home.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
