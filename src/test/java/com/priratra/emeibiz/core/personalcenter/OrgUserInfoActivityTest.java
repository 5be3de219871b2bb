package com.priratra.emeibiz.core.personalcenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrgUserInfoActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    @Test
    public void showsTheOrdersCustomerAndDialsHer() throws Exception {
        Activity info = SaleUserInfoActivityTest.openCustomer(standIn, "13800000001", 1, "张三");

        assertEquals(OrgUserInfoActivity.class, info.getClass());
        assertEquals("张三\n136****0001\n成都\n",
                StandIn.texts(info.findViewById(R.id.tv_username)) + StandIn.texts(info.findViewById(R.id.tv_phonenumber))
                        + StandIn.texts(info.findViewById(R.id.tv_city)));
        info.findViewById(R.id.rl_phonenumber).performClick();
        SaleUserInfoActivityTest.confirmDial("13600000001");
    }
}
