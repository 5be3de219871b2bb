package com.priratra.emeibiz.core.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.library.PullToRefreshLoadMoreListView;
import com.priratra.emeibiz.utils.PrefsManager;
import com.priratra.emeibiz.view.wheel.views.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    static String rows(Activity screen) {
        ListView list = ((PullToRefreshLoadMoreListView) screen.findViewById(R.id.lv)).getRefreshableView();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.append(StandIn.texts(list.getAdapter().getView(i, null, list)));
        }
        return rows.toString();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void pickDate(Activity screen, int field, int year, int month, int day) {
        screen.findViewById(field).performClick();
        ((WheelView) screen.findViewById(R.id.wv_year)).setCurrentItem(year - Calendar.getInstance().get(Calendar.YEAR) + 5);
        ((WheelView) screen.findViewById(R.id.wv_month)).setCurrentItem(month - 1);
        ((WheelView) screen.findViewById(R.id.wv_date)).setCurrentItem(day - 1);
        screen.findViewById(R.id.tv_confirm).performClick();
        settle();
    }

    private OrderListActivity openWithDates(String mobile, int... dates) throws Exception {
        standIn.signIn(mobile);
        OrderListActivity screen = standIn.open(OrderListActivity.class, null);
        standIn.await(() -> rows(screen).contains("张三"));
        screen.findViewById(R.id.btn_time).performClick();
        settle();
        pickDate(screen, R.id.tv_start_time, dates[0], dates[1], dates[2]);
        pickDate(screen, R.id.tv_end_time, dates[3], dates[4], dates[5]);
        screen.findViewById(R.id.tv_save_time).performClick();
        settle();
        return screen;
    }

    @Test
    public void filtersTheOrganizationsOrdersByDatesAndState() throws Exception {
        OrderListActivity screen = openWithDates("13800000001", 2026, 11, 1, 2026, 12, 31);
        standIn.await(() -> !rows(screen).contains("张三"));
        assertTrue(rows(screen).contains("李四") && rows(screen).contains("王五"));

        screen.findViewById(R.id.btn_state).performClick();
        settle();
        ((WheelView) screen.findViewById(R.id.wv_state)).setCurrentItem(1);
        screen.findViewById(R.id.tv_save_state).performClick();
        standIn.await(() -> !rows(screen).contains("李四"));
        assertTrue(rows(screen).contains("王五"));

        ((OrderListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.fl_content)).onLoadMore();
        assertTrue(rows(screen).contains(screen.getString(R.string.no_more_order_list)));
    }

    @Test
    public void salesmanFiltersAllHisOrganizationsOrdersByDates() throws Exception {
        OrderListActivity screen = openWithDates("13900000002", 2026, 9, 1, 2026, 10, 31);
        standIn.await(() -> !rows(screen).contains("李四"));
        assertTrue(rows(screen).contains("赵六") && rows(screen).contains("张三"));
        assertFalse(rows(screen).contains("王五"));
    }

    @Test
    public void rotationKeepsEachOrderOnce() throws Exception {
        standIn.signIn("13800000001");
        ActivityController<OrderListActivity> controller = Robolectric.buildActivity(OrderListActivity.class).setup();
        standIn.await(() -> rows(controller.get()).contains("张三"));
        String before = rows(controller.get());
        controller.recreate();
        assertEquals(before, rows(controller.get()));
        controller.close();
    }

    @Test
    public void rejectsAnEndDateBeforeTheStartDate() throws Exception {
        OrderListActivity screen = openWithDates("13800000001", 2026, 12, 2, 2026, 11, 20);
        assertEquals("结束时间不得早于开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.time_menu).getVisibility());
    }

    @Test
    public void showsTheServerMessageThenTheNetErrorOnRetry() throws Exception {
        standIn.signIn("13800000001");
        PrefsManager.getInstance().setToken("ended");
        OrderListActivity screen = standIn.open(OrderListActivity.class, null);
        standIn.await(() -> StandIn.dialogTexts().contains("登录已失效，请重新登录"));
        View noNet = screen.findViewById(R.id.no_net_layout);
        assertEquals(View.VISIBLE, noNet.getVisibility());

        ShadowDialog.getLatestDialog().dismiss();
        standIn.server().stop();
        noNet.performClick();
        standIn.await(() -> screen.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, noNet.getVisibility());
    }
}
