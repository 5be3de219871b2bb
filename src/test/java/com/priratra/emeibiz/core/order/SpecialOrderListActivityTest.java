package com.priratra.emeibiz.core.order;

import static com.priratra.emeibiz.core.order.OrderListActivityTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpecialOrderListActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void staffSeesTheSignedOrdersWithTheirSalesman() throws Exception {
        standIn.signIn("13800000001");
        SpecialOrderListActivity screen = standIn.open(SpecialOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialOrderListActivity.class)
                        .putExtra("ext_key_order_type", "SIGNED"));
        standIn.await(() -> rows(screen).contains("李四"));

        assertEquals("已签约", ((TextView) screen.findViewById(R.id.header_tv)).getText().toString());
        assertTrue(rows(screen).contains("陈刚"));
        assertFalse(rows(screen).contains("张三") || rows(screen).contains("王五"));
    }

    @Test
    public void salesmanSeesTheOverdueOrdersOfTheChosenOrganization() throws Exception {
        JsonObject sn2001 = standIn.server().getData().getAsJsonArray("orders").get(3).getAsJsonObject();
        sn2001.addProperty("overdue", true);
        standIn.signIn("13900000002");
        SpecialOrderListActivity screen = standIn.open(SpecialOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SpecialOrderListActivity.class)
                        .putExtra("ext_key_org_id", "O2").putExtra("ext_key_order_type", "OVERDUE"));
        standIn.await(() -> rows(screen).contains("赵六"));

        assertTrue(rows(screen).contains("隆鼻") && rows(screen).contains("标准分期"));
        assertFalse(rows(screen).contains("张三"));
    }
}
