/*
 * Home screen that shows the organization name, three order counts and an income line chart, with
 * each tile and button opening another screen. Every onResume runs onNetRetry, which chains two
 * requests. The counts reply (subtype 201) fills the tiles and only then asks for income
 * statistics (subtype 202), whose reply fills incomeItems and draws the chart. renderChart must
 * run before updateViewport, because it sets maxAxisValue and installs the chart data whose
 * maximum viewport updateViewport copies. A version check (subtype 200) is sent once at creation,
 * unless the launching intent says the screen was opened from login or registration.
 */
package com.priratra.emeibiz.core.organizationmain;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.core.apply.NewApplyActivity;
import com.priratra.emeibiz.core.order.OrderListActivity;
import com.priratra.emeibiz.core.order.SpecialOrderListActivity;
import com.priratra.emeibiz.core.personalcenter.PersonalCenterActivity;
import com.priratra.emeibiz.core.version.VersionChecker;
import com.priratra.emeibiz.core.webview.WebActivity;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.utils.AppUtils;
import com.priratra.emeibiz.utils.DensityUtils;
import com.priratra.emeibiz.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 机构业务员主界面
 */
public class OrganizationMainActivity extends BaseNetFragmentActivity implements
        View.OnClickListener {

    private TextView nameText;

    private TextView unSubmittedCountText;

    private TextView signedCountText;

    private TextView loanCountText;

    private TextView totalIncomeText;

    private TextView currentMonthIncomeText;

    private LineChartView chartView;

    private View dataLayout;

    private View emptyLayout;

    /**
     * Rebuilt on each income reply. Its order gives the x index of every chart point, and both
     * renderChart and updateViewport read it.
     */
    private ArrayList<IncomeItem> incomeItems = new ArrayList<IncomeItem>();

    private LineChartData chartData;
    /**
     * Top y-axis label, set by renderChart and read by updateViewport. It is always a multiple of
     * 3, so the four labels divide evenly.
     */
    private int maxAxisValue;

    /**
     * True when the launching intent carries the login/register extra; onCreate then skips the
     * version check.
     */
    private boolean fromLoginOrRegister;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_organization_main);
        applyHeaderPadding();

        initViews();
        fromLoginOrRegister = getIntent().getBooleanExtra(
                "ext_key_is_from_login_or_register", false);

        EMeiBizApplication.scheduleLocationAlarm();

        //请求版本更新
        if (!fromLoginOrRegister) {
            // The reply comes back to handleEvent as subtype 200.
            MerchantRepository.getInstance().checkVersion(AppUtils.getVersionName(),
                    new GenericTypeInfo(getEventType(), 200));
        }
    }

    private void initViews() {
        // The shared header's buttons are repurposed here: the left one gets a user icon and the
        // right one the FAQ text, and onClick handles both.
        backButton.setBackgroundColor(0xffffff);
        backButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.btn_user, 0, 0, 0);
        rightButton.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.btn_help, 0, 0, 0);
        rightButton.setText(R.string.faq);

        nameText = (TextView) findViewById(R.id.tv_name);
        unSubmittedCountText = (TextView) findViewById(R.id.tv_un_submitted_count);
        signedCountText = (TextView) findViewById(R.id.tv_signed_count);
        loanCountText = (TextView) findViewById(R.id.tv_loan_count);
        totalIncomeText = (TextView) findViewById(R.id.tv_total_income);
        currentMonthIncomeText = (TextView) findViewById(R.id.tv_current_month_income);
        chartView = (LineChartView) findViewById(R.id.chart_view);
        dataLayout = findViewById(R.id.ll_data);
        emptyLayout = findViewById(R.id.ll_empty);
        // 设置机构名
        nameText.setText(SessionHelper.SessionInfo.orgName);
        backButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        findViewById(R.id.tv_new_apply).setOnClickListener(this);
        findViewById(R.id.tv_all_order).setOnClickListener(this);
        findViewById(R.id.rl_un_submitted_count).setOnClickListener(this);
        findViewById(R.id.rl_signed_count).setOnClickListener(this);
        findViewById(R.id.rl_loan_count).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts and income are fetched again every time the screen returns to the front, not only
        // on first creation.
        onNetRetry();
    }

    @Override
    protected void onNetRetry() {
        // Starts the chain: the income request is sent only after this counts reply (subtype 201)
        // has succeeded and parsed.
        showLoading();
        // 请求订单数目
        MerchantRepository.getInstance().getConsultantNotice(
                SessionHelper.SessionInfo.orgId,
                new GenericTypeInfo(getEventType(), 201));
    }

    @Override
    protected void handleEvent(NwEvent event) {
        // The base class sees the event first. The subtype numbers below match those passed in
        // each GenericTypeInfo when the request was made.
        super.handleEvent(event);

        switch (event.typeInfo.subType) {
            case 200:// 判断是否有新版本
                if (event.success) {
                    VersionChecker.checkVersion(OrganizationMainActivity.this, event.response);
                }
                break;
            case 201:
                if (event.success) {
                    handleCountResponse(event.response);
                } else {
                    // A failed request only shows a toast for NET or SERVER status; the views keep
                    // what they showed before.
                    showErrorToast(event.status);
                }
                break;
            case 202:
                if (event.success) {
                    handleIncomeResponse(event.response);
                } else {
                    showErrorToast(event.status);
                }
                break;
            default:
                break;
        }
    }

    private void handleCountResponse(BaseResponse response) {
        // Status 0 counts as success. Any other status shows the server message and calls
        // showNoNet, and the income request is then never sent.
        if (response.getStatus() == 0) {
            try {
                JSONObject obj = new JSONObject(response.getData());
                // optInt gives 0 for a missing key, so an absent count shows as "0" instead of
                // failing.
                int unSubmittedCount = obj.optInt("contractUnSubmittedCount");
                int signedCount = obj.optInt("signedCount");
                int loanCount = obj.optInt("loanCount");

                unSubmittedCountText.setText(String.valueOf(unSubmittedCount));
                signedCountText.setText(String.valueOf(signedCount));
                loanCountText.setText(String.valueOf(loanCount));

                // Income is requested only once the counts parse, so a counts failure leaves the
                // chart from the previous load in place.
                MerchantRepository.getInstance().getConsultantIncomeStatistics(
                        SessionHelper.SessionInfo.orgId,
                        new GenericTypeInfo(getEventType(), 202));
            } catch (JSONException e) {
                e.printStackTrace();
                showNoNet();
            }
        } else {
            BizAlertDialog.showMessageDialog(this, response.getMessage());
            showNoNet();
        }
    }

    private void handleIncomeResponse(BaseResponse response) {
        if (response.getStatus() == 0) {
            try {
                // A blank body or the literal "[]" means no statistics: the income views keep
                // their current content and the code goes straight to showContent.
                if (!StringUtils.isBlank(response.getData())
                        && !"[]".equals(response.getData())) {// 加载成功
                    JSONObject obj = new JSONObject(response.getData());
                    String totalIncome = obj.optString("accumulatedIncome");
                    // optString returns an empty string for a missing key, which then shows as
                    // blank text.
                    String currentMonthIncome = obj.optString("curAccumulatedIncome");
                    JSONArray array = obj.optJSONArray("list");
                    // Cleared before refilling, so repeated onResume loads don't append the same
                    // months twice.
                    incomeItems.clear();
                    for (int i = 0; i < array.length(); i++) {
                        IncomeItem item = new IncomeItem();
                        JSONObject jo = array.optJSONObject(i);
                        item.setAccumulatedIncome(jo.optString("accumulatedIncome"));
                        item.setHighestIncome(jo.optString("highestIncome"));
                        item.setStatisticalMonth(jo.optString("statisticalMonth"));
                        incomeItems.add(item);
                    }
                    // 更新界面
                    totalIncomeText.setText(totalIncome);
                    currentMonthIncomeText.setText(currentMonthIncome);
                    // The order matters: updateViewport reads the maxAxisValue and maximum
                    // viewport that renderChart has just set.
                    renderChart();
                    updateViewport();

                    // Only an exact "0" total switches to the empty layout, so "0.00" still shows
                    // the chart. The background of iv_empty is cast to AnimationDrawable and
                    // started.
                    if ("0".equals(totalIncome)) {
                        dataLayout.setVisibility(View.GONE);
                        emptyLayout.setVisibility(View.VISIBLE);
                        AnimationDrawable animationDrawable = (AnimationDrawable) this
                                .findViewById(R.id.iv_empty).getBackground();
                        animationDrawable.start();
                    } else {
                        dataLayout.setVisibility(View.VISIBLE);
                        emptyLayout.setVisibility(View.GONE);
                    }
                }
                showContent();
            } catch (JSONException e) {
                e.printStackTrace();
                showNoNet();
            }
        } else {
            BizAlertDialog.showMessageDialog(this, response.getMessage());
            showNoNet();
        }
    }

    /**
     * Builds one line from incomeItems, with point i at x = i and y = that month's accumulated
     * income. Each point gets a label with its month and amount, and a four-tick y axis is derived
     * from the largest income.
     */
    private void renderChart() {
        // 数据点
        List<PointValue> values = new ArrayList<PointValue>();
        for (int i = 0; i < incomeItems.size(); i++) {
            IncomeItem tmpItem = incomeItems.get(i);
            // Each income must parse as a number. For example, "1200.5" at index 2 with month "3"
            // becomes point (2, 1200.5), labelled "3月 1200.5".
            PointValue value = new PointValue(i, Float.parseFloat(tmpItem.getAccumulatedIncome()));
            value.a(tmpItem.getMonth() + "月 " + tmpItem.getAccumulatedIncome());
            values.add(value);
        }
        // 设置折线属性
        Line line = new Line(values);
        line.a(0xff2C5E5E);
        line.a(ValueShape.CIRCLE);
        line.b(2);
        line.c(3);
        line.b(true);
        line.a(true);
        line.e(false);
        line.g(false);
        line.c(false);
        line.d(true);
        line.a(BitmapFactory.decodeResource(getResources(),
                R.drawable.chart_highlight));
        line.b(BitmapFactory.decodeResource(getResources(),
                R.drawable.label_bg));
        line.a(DensityUtils.dpToPx(this, 6), DensityUtils.dpToPx(this, 6), DensityUtils.dpToPx(this, 6), DensityUtils.dpToPx(this, 12));
        List<Line> lines = new ArrayList<Line>();
        lines.add(line);
        // 设置chart数据
        chartData = new LineChartData(lines);
        chartData.b(Float.NEGATIVE_INFINITY);
        chartData.b(false);
        chartData.c(0xffffffff);
        chartData.a(true);
        chartData.a(0xff2C5E5E);
        chartData.b(10);
        chartData.a(Typeface.MONOSPACE);
        // x轴
        List<Float> xValues = new ArrayList<Float>();
        List<String> xLabels = new ArrayList<String>();
        for (int i = 0; i < incomeItems.size(); i++) {
            IncomeItem tmpItem = incomeItems.get(i);
            xValues.add((float) i);
            // January is labelled with its year instead, e.g. "2016年", so year changes stand out;
            // other months read like "5月".
            if ("1".equals(tmpItem.getMonth())) {
                xLabels.add(tmpItem.getYear() + "年");
            } else {
                xLabels.add(tmpItem.getMonth() + "月");
            }
        }
        Axis axisX = new Axis(Axis.a(xValues, xLabels));
        // y轴
        List<Float> yValues = new ArrayList<Float>();
        List<String> yLabels = new ArrayList<String>();
        // Starting at 0 keeps the axis top at or above zero; with no items every label is 0.
        double maxIncome = 0;
        for (IncomeItem incomeItem : incomeItems) {
            double currentIncome = Double.parseDouble(incomeItem.getAccumulatedIncome());
            maxIncome = maxIncome > currentIncome ? maxIncome : currentIncome;
        }
        // Rounds the largest income up to a multiple of 3. For 10, ceil(3.33) = 4, times 3 gives
        // 12; 9 stays 9.
        maxAxisValue = (int) Math.ceil(maxIncome / 3) * 3;
        // Four ticks at 0, one third, two thirds and the top. For 12 they are 0, 4, 8 and 12,
        // exact under integer division because the top is a multiple of 3.
        for (int i = 0; i <= 3; i++) {
            yValues.add((float) (maxAxisValue * i / 3));
            yLabels.add(String.valueOf(maxAxisValue * i / 3));
        }
        Axis axisY = new Axis(Axis.a(yValues, yLabels)).a(true);
        axisX.a(0xff888888);
        axisY.a(0xff888888);
        axisY.b(false);
        // 设置坐标轴属性
        chartData.a(axisX);
        chartData.b(axisY);
        chartView.setLineChartData(chartData);
        chartView.setValueSelectionEnabled(true);
        // Zoom is off but value selection stays on, so tapping a point still selects it.
        chartView.setZoomEnabled(false);
    }

    /**
     * Sets the scroll bounds from the item count and maxAxisValue, then sets the visible window to
     * the end of the series.
     */
    private void updateViewport() {
        // 设置坐标轴标尺范围
        Viewport v = new Viewport(chartView.getMaximumViewport());
        v.a = 0 - 0f;
        v.d = 0;
        // The 1.1 factor places this bound 10% past the top label, e.g. 13.2 for a top of 12.
        v.b = maxAxisValue * 1.1f;
        // With 12 items this is 11.2, just past the last x index of 11.
        v.c = incomeItems.size() - 0.8f;
        chartView.setMaximumViewport(v);
        // 设置默认的显示范围
        Viewport ccv = new Viewport(chartView.getMaximumViewport());
        // With 12 items this gives 5.8 against 11.2 below, so the first view spans about the last
        // six points. With fewer than seven items the value is negative.
        ccv.a = incomeItems.size() - 6.2f;
        ccv.d = 0f;
        ccv.b = maxAxisValue * 1.1f;
        ccv.c = incomeItems.size() - 0.8f;
        chartView.setCurrentViewport(ccv);
    }

    /**
     * Only NET and SERVER statuses produce a toast; any other status shows nothing.
     */
    private void showErrorToast(MerchantRepository.ResultStatus status) {
        switch (status) {
            case NET:
                Toast.makeText(this, getString(R.string.net_error),
                        Toast.LENGTH_LONG).show();
                break;
            case SERVER:
                Toast.makeText(this, getString(R.string.net_server_error),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_new_apply:// 新建卡宝单
                startActivity(new Intent(this, NewApplyActivity.class));
                break;
            case R.id.tv_all_order:// 查看全部订单
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            // The three count tiles open the same list screen and differ only in the
            // ext_key_order_type value they pass.
            case R.id.rl_un_submitted_count:// 待提交卡宝单
                Intent intent1 = new Intent(this,
                        SpecialOrderListActivity.class);
                intent1.putExtra(
                        "ext_key_order_type",
                        "UNSUBMITED");
                startActivity(intent1);
                break;
            case R.id.rl_signed_count:// 已签约单子
                Intent intent2 = new Intent(this,
                        SpecialOrderListActivity.class);
                intent2.putExtra(
                        "ext_key_order_type",
                        "SIGNED");
                startActivity(intent2);
                break;
            case R.id.rl_loan_count:// 放款订单
                Intent intent3 = new Intent(this,
                        SpecialOrderListActivity.class);
                intent3.putExtra(
                        "ext_key_order_type",
                        "LOAN");
                startActivity(intent3);
                break;
            // The header's left button, given a user icon in initViews, opens the personal center.
            case R.id.header_back_btn:// 个人中心
                startActivity(new Intent(this, PersonalCenterActivity.class));
                break;
            case R.id.header_right_tv:
                WebActivity.start(OrganizationMainActivity.this,
                        "/faqMerchant.html", getString(R.string.faq), false);
                break;

            default:
                break;
        }
    }
}
