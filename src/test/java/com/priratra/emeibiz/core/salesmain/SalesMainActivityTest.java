package com.priratra.emeibiz.core.salesmain;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.core.order.SpecialOrderListActivity;
import com.priratra.emeibiz.eventbus.EventBusHolder;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.library.PullToRefreshLoadMoreListView;
import com.priratra.emeibiz.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SalesMainActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private SalesMainActivity home;
    private SalesmanMainFragment main;

    private void openHome() throws Exception {
        standIn.signIn("13900000002");
        Intent intent = new Intent().putExtra("ext_key_is_from_login_or_register", true);
        home = standIn.open(SalesMainActivity.class, intent);
        for (Object fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SalesmanMainFragment) {
                main = (SalesmanMainFragment) fragment;
            }
        }
    }

    private PullToRefreshLoadMoreListView pullView() {
        return (PullToRefreshLoadMoreListView) main.getView().findViewById(R.id.lv);
    }

    private ListView list() {
        return pullView().getRefreshableView();
    }

    private ListAdapter organizations() {
        return ((HeaderViewListAdapter) list().getAdapter()).getWrappedAdapter();
    }

    @Test
    public void listsTheOrganizationsPageByPageAndOpensTheirOrders() throws Exception {
        JsonArray orgs = standIn.server().getData().getAsJsonArray("organizations");
        for (int i = 3; i <= 22; i++) {
            orgs.add(new JsonParser().parse("{id:'O" + i + "',orgCode:'EM10" + i + "',orgName:'机构" + i
                    + "',salesmen:['U2'],agents:[]}"));
        }
        openHome();
        standIn.await(() -> organizations().getCount() == 20);

        View first = organizations().getView(0, null, list());
        assertEquals("易美医美中心\n咨询师2人　业务员1人\n2\n合照/问卷待提交\n2\n合同待提交\n1\n已逾期\n", StandIn.texts(first));
        first.findViewById(R.id.btn_contract).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SpecialOrderListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("O1", started.getStringExtra("ext_key_org_id"));
        assertEquals("CONTRACT", started.getStringExtra("ext_key_order_type"));

        main.onLoadMore();
        standIn.await(() -> organizations().getCount() == 22);

        main.onLoadMore();
        ListAdapter all = list().getAdapter();
        assertEquals(home.getString(R.string.no_more_order_list),
                ((TextView) all.getView(all.getCount() - 1, null, list())).getText());

        orgs.get(0).getAsJsonObject().addProperty("orgName", "易美医美中心（新）");
        main.onPullDownToRefresh(pullView());
        standIn.await(() -> organizations().getCount() == 20);
        assertEquals("易美医美中心（新）", ((TextView) organizations().getView(0, null, list()).findViewById(R.id.tv_name)).getText());
    }

    @Test
    public void organizationWithoutOrderNoticesIsListed() throws Exception {
        openHome();
        standIn.await(() -> organizations().getCount() == 2);
        BaseResponse answer = new BaseResponse();
        answer.fromJson("{status:0,data:{pageUtil:{page:1,pageCount:1},list:[{id:'O9',orgName:'新机构'}]}}");
        EventBusHolder.getBus().post(new NwEvent(new GenericTypeInfo(SalesmanMainFragment.class), true, answer, null));
        assertEquals(1, organizations().getCount());
    }

    @Test
    public void refusedOrFailedRequestsShowTheNoNetLayout() throws Exception {
        openHome();
        standIn.await(() -> organizations().getCount() == 2);
        PrefsManager.getInstance().setToken("expired");
        main.onPullDownToRefresh(pullView());
        View noNet = main.getView().findViewById(R.id.no_net_layout);
        standIn.await(() -> StandIn.dialogTexts().contains("登录已失效，请重新登录"));
        assertEquals(View.VISIBLE, noNet.getVisibility());

        standIn.server().stop();
        noNet.performClick();
        standIn.await(() -> home.getString(R.string.net_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, noNet.getVisibility());
        assertEquals(View.GONE, main.getView().findViewById(R.id.content_layout).getVisibility());
    }
}
