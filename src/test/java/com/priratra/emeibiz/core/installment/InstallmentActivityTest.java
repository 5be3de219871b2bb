package com.priratra.emeibiz.core.installment;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.order.OrderListActivity;
import com.priratra.emeibiz.library.PullToRefreshLoadMoreListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InstallmentActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private static ListView list(Activity screen) {
        return ((PullToRefreshLoadMoreListView) screen.findViewById(R.id.lv)).getRefreshableView();
    }

    private static View row(Activity screen, int position) {
        ListView list = list(screen);
        return position < list.getAdapter().getCount() ? list.getAdapter().getView(position, null, list) : new View(screen);
    }

    @Test
    public void listsThePeriodsAndShowsTheOverdueDetail() throws Exception {
        standIn.signIn("13800000001");
        OrderListActivity orders = standIn.open(OrderListActivity.class, null);
        standIn.await(() -> StandIn.texts(row(orders, 1)).contains("张三"));
        list(orders).performItemClick(row(orders, 1), 1, 1);

        Activity screen = standIn.openNext();
        assertEquals("SN1001", screen.getIntent().getStringExtra("ext_key_sn"));
        standIn.await(() -> StandIn.texts(row(screen, 4)).contains("3期"));
        assertEquals("1期\n还款日\n2026-11-12\n还款额\n¥1750\n", StandIn.texts(row(screen, 2)));
        View overdue = row(screen, 3);
        assertEquals("2期\n逾期天数\n9天\n逾期还款额\n¥1750\n", StandIn.texts(overdue));

        overdue.findViewById(R.id.btn_warning).performClick();
        assertEquals("逾期还款明细\n本期应还\n1750\n逾期利息\n31.5\n逾期管理费\n20\n减免金额\n0\n关闭\n", StandIn.dialogTexts());
    }

    @Test
    public void salesmanSeesThePeriodsToo() throws Exception {
        standIn.signIn("13900000002");
        Activity screen = standIn.open(InstallmentActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), InstallmentActivity.class).putExtra("ext_key_sn", "SN2001"));
        standIn.await(() -> StandIn.texts(row(screen, 2)).contains("¥18000"));
    }
}
