/*
 * Shows a paged, pull-to-refresh list of orders filtered by one order type, which is passed in the
 * launching intent. Pages of 20 are requested through MerchantRepository. Each reply comes back to
 * handleEvent as an NwEvent, which picks a parser by the sub type tagged on the request; the
 * parser then replaces or extends orderItems. pageIndex, pageCount and loading are shared by every
 * path: load-more advances pageIndex before requesting, a failure steps it back, and the parsers
 * reset it from the server's pageUtil. The list, the paging state and the filters go into the
 * instance-state bundle and are read back on recreation, so no refetch is needed.
 */
package com.priratra.emeibiz.core.order;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.core.app.AppType;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.core.installment.InstallmentActivity;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.library.LoadMoreListView;
import com.priratra.emeibiz.library.PullToRefreshBase;
import com.priratra.emeibiz.library.PullToRefreshLoadMoreListView;
import com.priratra.emeibiz.utils.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按订单类型显示的订单列表页面
 */
public class SpecialOrderListActivity extends BaseNetFragmentActivity implements AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener, PullToRefreshBase.OnRefreshListener {

    /**
     * Bundle keys shared by onSaveInstanceState and onRestoreInstanceState. Each value must be
     * written and read under the same constant.
     */
    private static final String KEY_ORDER_TYPE = "2780e208ff87c1b39e5d1d29173de84c";
    private static final String KEY_ORG_ID = "94110294a5d26b3ecaf00fc3f35b1432";
    private static final String KEY_PAGE_INDEX = "4fbb7a76186458ef1ded94b562e4f8f1";
    private static final String KEY_PAGE_COUNT = "05cade4163d751e6914964726f4cf26e";
    private static final String KEY_LOADING = "bb6b33ed114c6051259a9c17a62ea74d";
    private static final String KEY_ORDER_LIST = "16bcd840df565262da73e58f83c33ec9";

    private String orderType;
    private String orgId;
    private PullToRefreshLoadMoreListView listView;
    private TextView emptyView;
    private TextView footerView;
    private OrderListAdapter adapter;
    /**
     * Backing list for the adapter. It is changed in place and never reassigned, so the adapter
     * always sees the same instance.
     */
    private ArrayList<OrderItem> orderItems = new ArrayList<>();
    // 页数
    private int pageIndex = 1;
    // 总页数
    private int pageCount = 0;
    // 是否加载数据中
    private boolean loading = false;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The order list is stored as one JSON array string built from toJson. An item that fails
        // to serialize is logged and left out instead of aborting the whole save.
        super.onSaveInstanceState(outState);
        outState.putString(KEY_ORDER_TYPE, orderType);
        outState.putString(KEY_ORG_ID, orgId);
        outState.putInt(KEY_PAGE_INDEX, pageIndex);
        outState.putInt(KEY_PAGE_COUNT, pageCount);
        outState.putBoolean(KEY_LOADING, loading);
        JSONArray orderItemArray = new JSONArray();
        for (OrderItem item : orderItems) {
            try {
                orderItemArray.put(item.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        outState.putString(KEY_ORDER_LIST, orderItemArray.toString());
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        orderType = savedInstanceState.getString(KEY_ORDER_TYPE);
        orgId = savedInstanceState.getString(KEY_ORG_ID);
        pageIndex = savedInstanceState.getInt(KEY_PAGE_INDEX);
        pageCount = savedInstanceState.getInt(KEY_PAGE_COUNT);
        loading = savedInstanceState.getBoolean(KEY_LOADING);

        // A request was in flight when state was saved, and its reply will not reach this
        // instance. onLoadMore had already advanced pageIndex for that request, so stepping back
        // lets the next load-more ask for the same page again. For example, saved with pageIndex 3
        // and loading true, state restores as pageIndex 2 with loading false.
        if (loading) {
            pageIndex--;
            loading = false;
        }
        String orderJsonStr = savedInstanceState.getString(KEY_ORDER_LIST);
        try {
            // Rebuilds each item with fromJson. A parse failure is logged and keeps whatever items
            // were already added.
            JSONArray array = new JSONArray(orderJsonStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                OrderItem orderItem = new OrderItem();
                orderItem.fromJson(item);
                orderItems.add(orderItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // onRestoreInstanceState runs after onCreate, so the adapter already exists here.
        // showContent replaces the loading state that initViews set.
        adapter.notifyDataSetChanged();
        showContent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Android calls onRestoreInstanceState before onResume, so a restored non-empty list skips
        // the fetch. An empty list, as on first launch, starts again from page 1.
        if (orderItems.size() == 0) {
            onNetRetry();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Translucent status bar
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_special_order_list);
        applyHeaderPadding();

        Intent intent = getIntent();
        orderType = intent.getStringExtra("ext_key_order_type");
        // Sessions of type "1" filter by their own org id; any other session filters by the org id
        // the caller passed.
        if ("1".equals(SessionHelper.SessionInfo.type)) {
            orgId = SessionHelper.SessionInfo.orgId;
        } else {
            orgId = intent.getStringExtra("ext_key_org_id");
        }

        initViews();

        // Chooses the header title from the order type. UNSUBMITED and CONTRACT share one title,
        // and any other value leaves the title unchanged. The intent must supply
        // ext_key_order_type, because a switch on a null String throws.
        switch (orderType) {
            case "UNSUBMITED":
                setHeaderTitle("合同待提交");
                break;
            case "SIGNED":
                setHeaderTitle("已签约");
                break;
            case "LOAN":
                setHeaderTitle("已放款");
                break;
            case "QUESTION_PHOTO":
                setHeaderTitle("合照/问卷待提交");
                break;
            case "CONTRACT":
                setHeaderTitle("合同待提交");
                break;
            case "OVERDUE":
                setHeaderTitle("已逾期");
                break;
        }
    }

    private void initViews() {
        listView = (PullToRefreshLoadMoreListView) findViewById(R.id.lv);
        emptyView = (TextView) findViewById(R.id.tv_empty);

        // The footer is added before setAdapter, which is the order a plain ListView needs on
        // older releases.
        initFooterView();

        adapter = new OrderListAdapter(this, orderItems);
        listView.setAdapter(adapter);
        listView.setShowIndicator(false);
        listView.setLoadMoreListener(this);
        listView.setOnRefreshListener(this);
        listView.setOnItemClickListener(this);

        // The list starts in the loading state. It leaves that state only through showContent or
        // showNoNet, after a reply arrives or state is restored.
        showLoading();
    }

    /**
     * The footer is a text row used only for the no-more-pages tip. While idle its text is a
     * single space.
     */
    private void initFooterView() {
        footerView = new TextView(this);
        footerView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        int padding4 = DensityUtils.dpToPx(this, 4);
        int padding20 = DensityUtils.dpToPx(this, 20);
        footerView.setPadding(padding4, padding20, padding4, padding4);
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResources().getColor(R.color.white_pressed));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        footerView.setText(" ");
        listView.addFooterView(footerView);
    }

    private void requestPage() {
        // loading stays true until handleEvent runs, and onLoadMore ignores further pulls in the
        // meantime.
        loading = true;

        // Salesmen query by the org id chosen in onCreate; everyone else queries by the session's
        // own org. The sub type tagged on the request, 102 or 101, tells handleEvent which parser
        // to use, because the two replies differ in shape. Both requests ask for 20 items per
        // page.
        if (AppType.isSalesman()) {
            MerchantRepository.getInstance().listSalesTodoOrders(pageIndex, 20, orgId, orderType, new GenericTypeInfo(getEventType(), 102));
        } else {
            MerchantRepository.getInstance().listConsultantNoticeOrders(SessionHelper.SessionInfo.orgId, orderType, pageIndex, 20, new GenericTypeInfo(getEventType(), 101));
        }
    }

    @Override
    protected void onNetRetry() {
        // Used for the first load and for a retry from the error state. It always restarts at page
        // 1, so the parser clears the list when the reply comes in.
        pageIndex = 1;

        requestPage();
    }

    @Override
    protected void handleEvent(NwEvent event) {
        super.handleEvent(event);
        // Every reply, success or failure, ends the in-flight state and stops both the load-more
        // and pull-down indicators before any parsing.
        loading = false;
        listView.onLoadMoreComplete();
        listView.onRefreshComplete();

        switch (event.typeInfo.subType) {
            case 101:
                if (event.success) {
                    parseSuiOrderList(event.response);
                } else {
                    showLoadError(event.status);
                }
                break;
            case 102:
                if (event.success) {
                    parseOrderList(event.response);
                } else {
                    showLoadError(event.status);
                }
                break;
        }
    }

    /**
     * Parses a salesman reply. pageIndex and pageCount are overwritten from pageUtil, so the
     * server's page number wins over the local counter. Page 1 clears the list first, so a refresh
     * replaces rows while later pages append. The consultant name and mobile come from a nested
     * consultant object and are left unset when that object is absent.
     */
    private void parseOrderList(BaseResponse response) {
        try {
            String responseStr = response.getData().toString();
            // A nonzero status shows the server's message in a dialog and switches to the
            // no-network view, leaving the list untouched.
            if (response.getStatus() != 0 ) {
                BizAlertDialog.showMessageDialog(this, response.getMessage());
                showNoNet();
            }else{
                JSONObject json = new JSONObject(responseStr);

                JSONObject pageUtil = json.optJSONObject("pageUtil");
                pageIndex = pageUtil.optInt("page");
                pageCount = pageUtil.optInt("pageCount");

                if (pageIndex == 1) {
                    orderItems.clear();
                }

                JSONArray list = json.optJSONArray("list");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject orderObj = list.optJSONObject(i);
                    OrderItem item = new OrderItem();

                    item.setUserId(orderObj.optString("userId"));
                    item.setSn(orderObj.optString("sn"));
                    item.setRealName(orderObj.optString("realName"));
                    item.setState(orderObj.optString("state"));
                    item.setStateStr(orderObj.optString("stateStr"));
                    item.setSubState(orderObj.optString("subState"));
                    item.setSubStateStr(orderObj.optString("subStateStr"));
                    item.setOverdue(orderObj.optBoolean("overdue"));
                    item.setOrgName(orderObj.optString("orgName"));
                    item.setProjectName(orderObj.optString("projectName"));

                    JSONObject consultantObj = orderObj.optJSONObject("consultant");
                    if (consultantObj != null) {
                        item.setConsultantName(consultantObj.optString("name"));
                        item.setConsultantMobile(consultantObj.optString("mobile"));
                    }
                    item.setCreateTime(orderObj.optString("createTime"));
                    item.setApplyAmount(orderObj.optString("applyAmount"));
                    item.setApprovedAmount(orderObj.optString("approvedAmount"));
                    item.setDepositAmount(orderObj.optString("depositAmount"));
                    item.setPhotoUploaded(orderObj.optBoolean("photoUploaded"));
                    item.setContractUploaded(orderObj.optBoolean("contractUploaded"));
                    item.setQuestionnaireSubmitted(orderObj.optBoolean("questionnaireSubmitted"));
                    item.setInvoiceUploaded(orderObj.optBoolean("invoiceUploaded"));
                    item.setOrderType(orderObj.optString("orderType"));
                    item.setOrderTypeDesc(orderObj.optString("orderTypeDesc"));
                    item.setHasDeposit(orderObj.optBoolean("hasDeposit"));

                    orderItems.add(item);
                }
                adapter.notifyDataSetChanged();
                showContent();

                // The empty hint shows only when no rows remain after the merge, for example a
                // reply for page 1 with an empty list.
                if (orderItems.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure lands here, including a missing pageUtil or list. The error view is
            // shown only when no content is on screen yet, so a bad later page leaves the earlier
            // rows visible.
            e.printStackTrace();
            if (contentLayout.getVisibility() != View.VISIBLE) {
                showNoNet();
            }
        }
    }

    /**
     * Parses a consultant reply with the same paging and clearing rules as parseOrderList. Here
     * the customer's name, mobile and city come from a nested sui object, and fewer fields are
     * read, so every upload flag except contractUploaded stays false.
     */
    private void parseSuiOrderList(BaseResponse response) {
        try {
            String responseStr = response.getData().toString();
            if (response.getStatus() != 0 ) {
                BizAlertDialog.showMessageDialog(this, response.getMessage());
                showNoNet();
            }else{
                JSONObject json = new JSONObject(responseStr);

                JSONObject pageUtil = json.optJSONObject("pageUtil");
                pageIndex = pageUtil.optInt("page");
                pageCount = pageUtil.optInt("pageCount");

                if (pageIndex == 1) {
                    orderItems.clear();
                }

                JSONArray list = json.optJSONArray("list");

                for (int i = 0; i < list.length(); i++) {
                    JSONObject orderObj = list.optJSONObject(i);
                    OrderItem item = new OrderItem();

                    item.setApplyAmount(orderObj.optString("applyAmount"));
                    item.setApprovedAmount(orderObj.optString("approvedAmount"));
                    item.setCreateTime(orderObj.optString("createTime"));
                    item.setProjectName(orderObj.optString("projectName"));

                    JSONObject suiObj = orderObj.optJSONObject("sui");
                    if (suiObj != null) {
                        item.setRealName(suiObj.optString("realName"));
                        item.setMobile(suiObj.optString("mobile"));
                        item.setCity(suiObj.optString("city"));
                    }
                    item.setServiceName(orderObj.optString("serviceName"));
                    item.setServiceMobile(orderObj.optString("serviceMobile"));
                    item.setSn(orderObj.optString("sn"));
                    item.setState(orderObj.optString("state"));
                    item.setStateStr(orderObj.optString("stateStr"));
                    item.setSubState(orderObj.optString("subState"));
                    item.setSubStateStr(orderObj.optString("subStateStr"));
                    item.setOverdue(orderObj.optBoolean("overdue"));
                    item.setContractUploaded(orderObj.optBoolean("contractUploaded"));

                    orderItems.add(item);
                }
                adapter.notifyDataSetChanged();
                showContent();

                if (orderItems.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (contentLayout.getVisibility() != View.VISIBLE) {
                showNoNet();
            }
        }
    }

    /**
     * Shows the error view, plus a toast for NET or SERVER. It then undoes the increment made by
     * onLoadMore so that page is retried, without stepping pageIndex below 1. For example, a
     * failed request for page 3 leaves pageIndex at 2.
     */
    private void showLoadError(MerchantRepository.ResultStatus status) {
        showNoNet();
        switch (status) {
            case NET:
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                break;
            case SERVER:
                Toast.makeText(this, getString(R.string.net_server_error), Toast.LENGTH_LONG).show();
                break;
        }
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    /**
     * Shows the tip at once and waits 3000 ms. It then fades the footer from opaque to clear over
     * 1000 ms, and at the end hides it and puts back the blank text, ready for the next call.
     */
    private void showNoMoreTip() {
        footerView.setText(R.string.no_more_order_list);
        footerView.setVisibility(View.VISIBLE);
        footerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(1000);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        footerView.setVisibility(View.INVISIBLE);
                        footerView.setText(" ");
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
                footerView.startAnimation(alphaAnimation);
            }
        }, 3000);
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshBase) {
        // A pull-down always reloads from page 1, which clears the list when the reply arrives.
        pageIndex = 1;
        requestPage();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshBase) {

    }

    @Override
    public void onLoadMore() {
        // While a request runs, a further load-more is only acknowledged so its indicator stops.
        // At the last page the tip is shown instead. Below the last page, pageIndex is advanced
        // before requestPage, and showLoadError steps it back if the request fails. For example,
        // pageIndex 2 of pageCount 5 requests page 3, while pageIndex 5 of 5 shows the tip.
        if (loading) {
            listView.onLoadMoreComplete();
        } else {
            if (pageIndex == pageCount) {
                listView.onLoadMoreComplete();
                listView.onRefreshComplete();
                showNoMoreTip();
            } else if (pageIndex < pageCount) {
                footerView.setText(" ");
                pageIndex++;
                footerView.setVisibility(View.VISIBLE);
                requestPage();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List row 0 is not an order, so row positions are shifted by one: position 1 maps to
        // orderItems index 0. Only repaying or repaid orders open the installment screen, keyed by
        // the item's sn.
        if (position >= 1 && position <= orderItems.size()) {
            OrderItem item = orderItems.get(position - 1);

            if ("REPAYING".equals(item.getState()) || "REPAID".equals(item.getState())) {
                Intent intent = new Intent(this, InstallmentActivity.class);
                intent.putExtra("ext_key_sn", item.getSn());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 901 returns an upload result. ext_key_position is an index into orderItems, and
        // ext_key_upload_type names which flag to set. The default of -1, used when the extra is
        // missing, updates nothing. setSelection adds one to turn the index back into a list row,
        // matching the shift in onItemClick.
        if(requestCode == 901 && resultCode == RESULT_OK){
            int position = data.getIntExtra("ext_key_position", -1);
            String uploadType = data.getStringExtra("ext_key_upload_type");

            if (position >= 0) {
                switch (uploadType) {
                    case "USERPHOTO":
                        orderItems.get(position).setPhotoUploaded(true);
                        break;
                    case "CONTRACT":
                        orderItems.get(position).setContractUploaded(true);
                        break;
                    case "INVOICE":
                        orderItems.get(position).setInvoiceUploaded(true);
                        break;
                }
                adapter.notifyDataSetChanged();
                listView.getRefreshableView().setSelection(position + 1);
            }
        }

        // Request 902 marks the questionnaire submitted for the item at the returned index, using
        // the same position rules as 901.
        if (requestCode == 902 && resultCode == RESULT_OK) {
            int position = data.getIntExtra("ext_key_position", -1);

            if (position >= 0) {
                orderItems.get(position).setQuestionnaireSubmitted(true);
                adapter.notifyDataSetChanged();
                listView.getRefreshableView().setSelection(position + 1);
            }
        }

    }
}
