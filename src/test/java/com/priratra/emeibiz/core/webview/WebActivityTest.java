package com.priratra.emeibiz.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;
import android.webkit.WebView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.StandIn;
import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.core.order.OrderListFragment;
import com.priratra.emeibiz.core.organizationmain.OrganizationMainActivity;
import com.priratra.emeibiz.core.salesmain.SalesMainActivity;
import com.priratra.emeibiz.core.salesmain.SalesmanMainFragment;
import com.priratra.emeibiz.library.PullToRefreshLoadMoreListView;
import com.priratra.emeibiz.utils.PrefsManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Rule
    public final StandIn standIn = new StandIn();

    private final Intent fromLogin = new Intent().putExtra("ext_key_is_from_login_or_register", true);

    private static Fragment fragment(SalesMainActivity sales, Class<? extends Fragment> type) {
        for (Fragment fragment : sales.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getName());
    }

    private static ShadowWebView page(Activity web) {
        return shadowOf((WebView) web.findViewById(R.id.web_view));
    }

    @Test
    public void faqOpensFromBothHomeScreens() throws Exception {
        standIn.signIn("13800000001");
        standIn.open(OrganizationMainActivity.class, fromLogin).findViewById(R.id.header_right_tv).performClick();
        Activity faq = standIn.openNext();
        assertEquals(AppConfig.webHostName + "/faqMerchant.html", page(faq).getLastLoadedUrl());
        assertTrue(StandIn.texts(faq.getWindow().getDecorView()).contains("常见问题"));

        standIn.signIn("13900000002");
        SalesMainActivity sales = standIn.open(SalesMainActivity.class, fromLogin);
        fragment(sales, SalesmanMainFragment.class).getView().findViewById(R.id.header_right_tv).performClick();
        assertEquals(AppConfig.webHostName + "/faqOperator.html", page(standIn.openNext()).getLastLoadedUrl());
    }

    @Test
    public void submittedQuestionnaireMarksTheOrder() throws Exception {
        standIn.signIn("13900000002");
        SalesMainActivity sales = standIn.open(SalesMainActivity.class, fromLogin);
        sales.findViewById(R.id.rb_order).performClick();
        ListView orders = ((PullToRefreshLoadMoreListView) fragment(sales, OrderListFragment.class).getView()
                .findViewById(R.id.lv)).getRefreshableView();
        standIn.await(() -> orders.getAdapter().getCount() > orders.getHeaderViewsCount() + orders.getFooterViewsCount());
        TextView question = (TextView) orders.getAdapter().getView(2, null, orders).findViewById(R.id.tv_question);
        assertTrue(question.getText().toString().startsWith("填写问卷"));
        question.performClick();

        ShadowActivity.IntentForResult request = shadowOf(sales).getNextStartedActivityForResult();
        WebActivity web = standIn.open(WebActivity.class, request.intent);
        String url = page(web).getLastLoadedUrl();
        assertEquals(AppConfig.webHostName + "/questionnaire.html?userId=C2&orderSn=SN1002&token="
                + PrefsManager.getInstance().getToken(), url);
        page(web).getWebViewClient().onPageFinished((WebView) web.findViewById(R.id.web_view), url);
        assertFalse(web.isFinishing());

        page(web).getWebViewClient().onPageFinished((WebView) web.findViewById(R.id.web_view),
                AppConfig.webHostName + "/questionnaire/submitted.html");
        assertTrue(web.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());
        assertEquals(1, shadowOf(web).getResultIntent().getIntExtra("ext_key_position", -1));

        shadowOf(sales).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(web).getResultIntent());
        question = (TextView) orders.getAdapter().getView(2, null, orders).findViewById(R.id.tv_question);
        assertTrue(question.getText().toString().startsWith("问卷已填"));
    }
}
