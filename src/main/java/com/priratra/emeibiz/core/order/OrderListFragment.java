/*
 * Shows a paged list of orders for the signed-in user, filtered by a date range and an order state
 * that are chosen from slide-down menus with wheel pickers. A filter change, a pull-down or a
 * first resume sets page back to 1 and calls requestOrders, which sends the query through
 * MerchantRepository. The reply comes back in handleEvent, whose subtype picks the parser for the
 * salesman or the consultant response shape; that parser replaces or extends the shared orders
 * list behind OrderListAdapter. Scrolling to the end moves page forward until it reaches
 * pageCount. The animating flag blocks menu toggles and back presses while a slide is running.
 */
package com.priratra.emeibiz.core.order;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragment;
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
import com.priratra.emeibiz.utils.ToastUtils;
import com.priratra.emeibiz.view.wheel.adapters.WheelAdapter;
import com.priratra.emeibiz.view.wheel.adapters.WheelItem;
import com.priratra.emeibiz.view.wheel.views.OnWheelChangedListener;
import com.priratra.emeibiz.view.wheel.views.OnWheelScrollListener;
import com.priratra.emeibiz.view.wheel.views.WheelView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表，可按时间和状态筛选
 */
public class OrderListFragment extends BaseNetFragment implements View.OnClickListener,
        AdapterView.OnItemClickListener, LoadMoreListView.LoadMoreListener,
        PullToRefreshBase.OnRefreshListener {
    /**
     * Bundle keys for saving and restoring the filters, the paging counters and the serialized
     * orders. They are used only in onSaveInstanceState and onActivityCreated and must stay
     * distinct from each other.
     */
    private static final String KEY_START_DATE = "36f3c008b5665ad506120e7f67e1f593";
    private static final String KEY_END_DATE = "99d9e1c763188011db4b27fda2210fcd";
    private static final String KEY_ORDER_STATE = "97362d1de7d095f67a1e70618abc8e36";
    private static final String KEY_PAGE = "063f27163894f8935e8d0a6bc34fa032";
    private static final String KEY_PAGE_COUNT = "cd1cfa8d023a6a1d4520752de8eab326";
    private static final String KEY_LOADING_MORE = "7dd12fb3bf2e1263986ec1b3931642f8";
    private static final String KEY_ORDERS = "502063898d741d3c3a9cadd0b4ee9765";

    private TextView timeMenuView;
    private TextView stateMenuView;
    private ImageView timeIndicator;
    private ImageView stateIndicator;
    private TextView emptyView;
    private PullToRefreshLoadMoreListView listView;
    private TextView footerView;
    private OrderListAdapter adapter;

    /**
     * Backing data for the list. It is passed to OrderListAdapter when the view is first built,
     * and it is changed in place: cleared when page 1 arrives, appended to for later pages, and
     * restored from the bundle. Each change is followed by notifyDataSetChanged.
     */
    private ArrayList<OrderItem> orders = new ArrayList<OrderItem>();

    private View menuLayout;
    private View timeMenu;
    private View stateMenu;
    private View timePicker;
    private TextView startTimeView;
    private TextView endTimeView;
    private TextView saveTimeView;
    private TextView resetView;
    private TextView saveStateView;
    private TextView confirmView;

    /**
     * startDate and endDate hold the display text in the chineseDateFormat pattern, or null when
     * that bound is not set; requestOrders converts them to yyyy-MM-dd. orderState holds the value
     * of the chosen stateItems entry, and the empty string means "all".
     */
    private String startDate;
    private String endDate;
    private String orderState;

    /**
     * Parses the labels built by confirmTimePicker, which join the wheel texts "N年" + "M月" + "D日";
     * those texts match the yyyy年M月d日 pattern exactly.
     */
    private SimpleDateFormat chineseDateFormat = new SimpleDateFormat("yyyy年M月d日");
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private MenuListener menuListener;
    /**
     * Set to true when any slide animation starts and back to false when it ends. The btn_time and
     * btn_state clicks and the back key do nothing while it is true, so a menu cannot be toggled
     * halfway through a slide.
     */
    private boolean animating;
    /**
     * 0 means the time picker edits the start date and 1 means the end date. The tv_start_time and
     * tv_end_time clicks set it, and showTimePicker and confirmTimePicker read it.
     */
    private int pickTarget;

    private WheelView yearWheel;
    private WheelView monthWheel;
    private WheelView dateWheel;
    private WheelView stateWheel;

    private WheelAdapter<Integer> yearAdapter;
    private WheelAdapter<Integer> monthAdapter;
    private WheelAdapter<Integer> dateAdapter;
    private WheelAdapter<String> stateAdapter;

    /**
     * Each list is indexed the same way as its wheel, so a wheel's current item is an index into
     * the matching list. updateDateWheel rebuilds dateItems in place to the length of the chosen
     * month.
     */
    private ArrayList<WheelItem<Integer>> yearItems;
    private ArrayList<WheelItem<Integer>> monthItems;
    private ArrayList<WheelItem<Integer>> dateItems;
    private ArrayList<WheelItem<String>> stateItems;

    /**
     * page is the 1-based page last requested or received, and the server's pageUtil overwrites it
     * on every successful reply. pageCount comes from the same object. loadingMore is true from
     * the moment a request is sent until its reply reaches handleEvent.
     */
    private int page = 1;
    private int pageCount = 0;
    private boolean loadingMore = false;

    private Context context;

    /**
     * Retaining the instance keeps the fields, including contentView and orders, across
     * configuration changes. That is why onCreateView can reuse its view and onResume can skip
     * reloading.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }

    /**
     * Writes the filters, the paging counters and every order as a JSON array string, so that
     * onActivityCreated can rebuild the list if the process is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(KEY_START_DATE, startDate);
        outState.putString(KEY_END_DATE, endDate);
        outState.putString(KEY_ORDER_STATE, orderState);

        outState.putInt(KEY_PAGE, page);
        outState.putInt(KEY_PAGE_COUNT, pageCount);
        outState.putBoolean(KEY_LOADING_MORE, loadingMore);

        JSONArray jsonArray = new JSONArray();
        for (OrderItem item : orders) {
            // An item whose toJson throws is left out and the rest are still saved, so the
            // restored list can be shorter than the one on screen.
            try {
                jsonArray.put(item.toJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        outState.putString(KEY_ORDERS, jsonArray.toString());
    }

    /**
     * Restores what onSaveInstanceState wrote. When there is no bundle it returns early and keeps
     * the defaults, page 1 and an empty list, so onResume then starts a fresh load.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (savedInstanceState == null) {
            return;
        }

        startDate = savedInstanceState.getString(KEY_START_DATE);
        endDate = savedInstanceState.getString(KEY_END_DATE);
        orderState = savedInstanceState.getString(KEY_ORDER_STATE);

        page = savedInstanceState.getInt(KEY_PAGE);
        pageCount = savedInstanceState.getInt(KEY_PAGE_COUNT);
        loadingMore = savedInstanceState.getBoolean(KEY_LOADING_MORE);

        // A load-more request still in flight at save time had already raised page in onLoadMore,
        // but its reply is lost. Stepping back one page makes the next load-more ask for it again.
        // For example, saved page 3 with loadingMore true restores as page 2, and the next scroll
        // to the end requests page 3.
        if (loadingMore) {
            page--;
            loadingMore = false;
        }

        String ordersData = savedInstanceState.getString(KEY_ORDERS);
        // The JSON array is parsed before orders is cleared, so a JSONException from the
        // constructor leaves the current list untouched.
        try {
            JSONArray jsonArray = new JSONArray(ordersData);
            orders.clear();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);

                OrderItem orderItem = new OrderItem();
                orderItem.fromJson(jsonObject);

                orders.add(orderItem);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only when nothing is held yet. A retained or restored list is shown as it is, without
     * a request.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (orders.size() == 0) {
            showLoading();
            onNetRetry();
        }
    }

    /**
     * The context is kept for building views, adapters, dialogs and intents. menuListener is set
     * only when the host implements MenuListener, and every caller checks it for null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        this.context = context;

        if (context instanceof MenuListener) {
            menuListener = (MenuListener) context;
        }
    }

    /**
     * The view tree is built and wired only once, while contentView is null. Later calls, for
     * example after a retained instance is reattached, return the same tree and only call
     * showContent.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (contentView == null) {
            inflateContent(inflater, R.layout.fragment_order_list, container);
            applyHeaderPadding();

            setTitle("订单");
            // In the salesman app type the list is not a pushed screen, so the back button is
            // removed.
            if (AppType.isSalesman()) {
                backButton.setVisibility(View.GONE);
            }

            timeMenuView = (TextView) contentView.findViewById(R.id.tv_time_menu);
            stateMenuView = (TextView) contentView.findViewById(R.id.tv_state_menu);
            timeIndicator = (ImageView) contentView.findViewById(R.id.indicator_time);
            stateIndicator = (ImageView) contentView.findViewById(R.id.indicator_state);
            emptyView = (TextView) contentView.findViewById(R.id.tv_empty);
            listView = (PullToRefreshLoadMoreListView) contentView.findViewById(R.id.lv);
            menuLayout = contentView.findViewById(R.id.menu_layout);
            timeMenu = contentView.findViewById(R.id.time_menu);
            stateMenu = contentView.findViewById(R.id.state_menu);
            timePicker = contentView.findViewById(R.id.time_picker);
            startTimeView = (TextView) contentView.findViewById(R.id.tv_start_time);
            endTimeView = (TextView) contentView.findViewById(R.id.tv_end_time);
            saveTimeView = (TextView) contentView.findViewById(R.id.tv_save_time);
            resetView = (TextView) contentView.findViewById(R.id.tv_reset);
            saveStateView = (TextView) contentView.findViewById(R.id.tv_save_state);
            confirmView = (TextView) contentView.findViewById(R.id.tv_confirm);
            yearWheel = (WheelView) contentView.findViewById(R.id.wv_year);
            monthWheel = (WheelView) contentView.findViewById(R.id.wv_month);
            dateWheel = (WheelView) contentView.findViewById(R.id.wv_date);
            stateWheel = (WheelView) contentView.findViewById(R.id.wv_state);

            // The wheels need their views bound above, and initWheels must run before any menu or
            // picker can open, because they read the item lists it fills.
            initWheels();

            contentView.findViewById(R.id.btn_time).setOnClickListener(this);
            contentView.findViewById(R.id.btn_state).setOnClickListener(this);
            menuLayout.setOnClickListener(this);
            startTimeView.setOnClickListener(this);
            endTimeView.setOnClickListener(this);
            saveTimeView.setOnClickListener(this);
            resetView.setOnClickListener(this);
            saveStateView.setOnClickListener(this);
            confirmView.setOnClickListener(this);
            timeMenu.setOnClickListener(this);
            timePicker.setOnClickListener(this);
            stateMenu.setOnClickListener(this);

            // The footer is added before the adapter is set. It then sits after the last order,
            // and onItemClick's upper bound leaves it out.
            addFooter();

            adapter = new OrderListAdapter(context, orders);
            listView.setAdapter(adapter);
            listView.setShowIndicator(false);
            listView.setLoadMoreListener(this);
            listView.setOnRefreshListener(this);
            listView.setOnItemClickListener(this);
        }

        showContent();

        return contentView;
    }

    /**
     * Builds the text footer under the list. Its single-space text keeps its height reserved while
     * empty; showNoMoreHint puts the hint text in it and later puts the space back.
     */
    private void addFooter() {
        footerView = new TextView(context);
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
                AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        footerView.setLayoutParams(lp);
        footerView.setPadding(DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 20),
                              DensityUtils.dpToPx(context, 4), DensityUtils.dpToPx(context, 4));
        footerView.setGravity(Gravity.CENTER);
        footerView.setTextColor(getResources().getColor(R.color.white_pressed));
        footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        footerView.setText(" ");
        listView.addFooterView(footerView);
    }

    /**
     * Sends one page query with the current filters and a page size of 20. It sets loadingMore
     * first, so onLoadMore will not send a second request before handleEvent clears it. The
     * subtype given to GenericTypeInfo, 102 for salesman and 101 otherwise, is what handleEvent
     * uses to pick the parser.
     */
    private void requestOrders() {
        String start = null;
        loadingMore = true;

        // An empty or unparsable label leaves the bound null, and the query is then sent without
        // that side of the range.
        if (!TextUtils.isEmpty(startDate)) {
            try {
                start = isoDateFormat.format(chineseDateFormat.parse(startDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        String end = null;
        if (!TextUtils.isEmpty(endDate)) {
            try {
                end = isoDateFormat.format(chineseDateFormat.parse(endDate));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        // The app type decides the endpoint and the response shape. Consultant queries are also
        // scoped by the session's orgId.
        if (AppType.isSalesman()) {
            MerchantRepository.getInstance().listSalesOrders(start, end, page, 20, orderState,
                                                             new GenericTypeInfo(getEventType(),
                                                                                 102));
        }
        else {
            MerchantRepository.getInstance().listConsultantOrders(SessionHelper.SessionInfo.orgId,
                                                                  start, end,
                                                                  page, 20, orderState,
                                                                  new GenericTypeInfo(
                                                                          getEventType(),
                                                                          101));
        }
    }

    /**
     * Every full reload goes through here. Setting page to 1 makes the parser clear orders before
     * adding the new rows, instead of appending them.
     */
    @Override
    protected void onNetRetry() {
        page = 1;
        requestOrders();
    }

    /**
     * Receives the reply for requests sent with this fragment's event type. Loading flags and both
     * list spinners are reset before the subtype switch, so a failed or unknown reply also ends
     * the loading state.
     */
    @Override
    protected void handleEvent(NwEvent event) {
        super.handleEvent(event);

        loadingMore = false;

        listView.onLoadMoreComplete();
        listView.onRefreshComplete();

        switch (event.typeInfo.subType) {
            case 101:
                if (event.success) {
                    parseOrderListSimple(event.response);
                }
                else {
                    handleNetError(event.status);
                }
                break;
            case 102:
                if (event.success) {
                    parseOrderList(event.response);
                }
                else {
                    handleNetError(event.status);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Parses the salesman reply. A non-zero status shows the server's message and the no-network
     * page. Otherwise the page counters come from pageUtil, page 1 replaces the list and later
     * pages append to it. For example, page 2 with 20 rows makes a list of 20 into 40. The empty
     * hint is then shown only if no order remains at all.
     */
    private void parseOrderList(BaseResponse baseResponse) {
        try {
            String resBody = baseResponse.getData().toString();

            if (baseResponse.getStatus() != 0) {
                BizAlertDialog.showMessageDialog(context, baseResponse.getMessage());
                showNoNet();
            }
            else {
                JSONObject jsonObject = new JSONObject(resBody);

                // The server's page number replaces the local one, so onLoadMore compares the page
                // the server actually returned with pageCount.
                JSONObject pageUtilObject = jsonObject.optJSONObject("pageUtil");
                page = pageUtilObject.optInt("page");
                pageCount = pageUtilObject.optInt("pageCount");
                if (page == 1) {
                    orders.clear();
                }

                JSONArray jsonArray = jsonObject.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);

                    OrderItem orderItem = new OrderItem();
                    orderItem.setUserId(jsonObject.optString("userId"));
                    orderItem.setSn(jsonObject.optString("sn"));
                    orderItem.setRealName(jsonObject.optString("realName"));
                    orderItem.setState(jsonObject.optString("state"));
                    orderItem.setStateStr(jsonObject.optString("stateStr"));
                    orderItem.setSubState(jsonObject.optString("subState"));
                    orderItem.setSubStateStr(jsonObject.optString("subStateStr"));
                    orderItem.setOverdue(jsonObject.optBoolean("overdue"));
                    orderItem.setOrgName(jsonObject.optString("orgName"));
                    orderItem.setProjectName(jsonObject.optString("projectName"));

                    // The consultant block may be missing. The name and mobile are set only when
                    // it is present.
                    JSONObject consultantObject = jsonObject.optJSONObject("consultant");
                    if (consultantObject != null) {
                        orderItem.setConsultantName(consultantObject.optString("name"));
                        orderItem.setConsultantMobile(consultantObject.optString("mobile"));
                    }

                    orderItem.setCreateTime(jsonObject.optString("createTime"));
                    orderItem.setApplyAmount(jsonObject.optString("applyAmount"));
                    orderItem.setApprovedAmount(jsonObject.optString("approvedAmount"));
                    orderItem.setDepositAmount(jsonObject.optString("depositAmount"));
                    orderItem.setPhotoUploaded(jsonObject.optBoolean("photoUploaded"));
                    orderItem.setContractUploaded(jsonObject.optBoolean("contractUploaded"));
                    orderItem.setQuestionnaireSubmitted(jsonObject.optBoolean(
                            "questionnaireSubmitted"));
                    orderItem.setInvoiceUploaded(jsonObject.optBoolean("invoiceUploaded"));
                    orderItem.setOrderType(jsonObject.optString("orderType"));
                    orderItem.setOrderTypeDesc(jsonObject.optString("orderTypeDesc"));
                    orderItem.setHasDeposit(jsonObject.optBoolean("hasDeposit"));

                    orders.add(orderItem);
                }
                adapter.notifyDataSetChanged();

                showContent();
                if (orders.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (contentLayout.getVisibility() != View.VISIBLE) {
                showNoNet();
            }
        }
    }

    /**
     * Parses the consultant reply with the same paging and clearing rules as parseOrderList, but
     * with fewer fields. The customer's name, mobile and city sit in the nested "sui" object and
     * are set only when that object exists.
     */
    private void parseOrderListSimple(BaseResponse baseResponse) {
        try {
            String resBody = baseResponse.getData().toString();

            if (baseResponse.getStatus() != 0) {
                BizAlertDialog.showMessageDialog(context, baseResponse.getMessage());
                showNoNet();
            }
            else {
                JSONObject jsonObject = new JSONObject(resBody);
                JSONObject pageUtilObject = jsonObject.optJSONObject("pageUtil");
                page = pageUtilObject.optInt("page");
                pageCount = pageUtilObject.optInt("pageCount");
                if (page == 1) {
                    orders.clear();
                }

                JSONArray jsonArray = jsonObject.optJSONArray("list");
                for (int i = 0; i < jsonArray.length(); i++) {
                    jsonObject = jsonArray.optJSONObject(i);

                    OrderItem orderItem = new OrderItem();
                    orderItem.setApplyAmount(jsonObject.optString("applyAmount"));
                    orderItem.setApprovedAmount(jsonObject.optString("approvedAmount"));
                    orderItem.setCreateTime(jsonObject.optString("createTime"));
                    orderItem.setProjectName(jsonObject.optString("projectName"));

                    JSONObject userObject = jsonObject.optJSONObject("sui");
                    if (userObject != null) {
                        orderItem.setRealName(userObject.optString("realName"));
                        orderItem.setMobile(userObject.optString("mobile"));
                        orderItem.setCity(userObject.optString("city"));
                    }

                    orderItem.setServiceName(jsonObject.optString("serviceName"));
                    orderItem.setServiceMobile(jsonObject.optString("serviceMobile"));
                    orderItem.setSn(jsonObject.optString("sn"));
                    orderItem.setState(jsonObject.optString("state"));
                    orderItem.setStateStr(jsonObject.optString("stateStr"));
                    orderItem.setSubState(jsonObject.optString("subState"));
                    orderItem.setSubStateStr(jsonObject.optString("subStateStr"));
                    orderItem.setOverdue(jsonObject.optBoolean("overdue"));
                    orderItem.setContractUploaded(jsonObject.optBoolean("contractUploaded"));

                    orders.add(orderItem);
                }
                adapter.notifyDataSetChanged();

                showContent();
                if (orders.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                }
                else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
            if (contentLayout.getVisibility() != View.VISIBLE) {
                showNoNet();
            }
        }
    }

    /**
     * Shows the no-network page and a toast chosen by status; other statuses show no toast.
     * Stepping page back lets the next load-more ask for the failed page again. For example, a
     * failed page 3 leaves page at 2. Page 1 is never lowered.
     */
    private void handleNetError(MerchantRepository.ResultStatus status) {
        showNoNet();

        switch (status) {
            case NET:
                Toast.makeText(context, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                break;
            case SERVER:
                Toast.makeText(context, getString(R.string.net_server_error), Toast.LENGTH_LONG)
                     .show();
                break;
            default:
                break;
        }

        if (page > 1) {
            page--;
        }
    }

    /**
     * Shows the no-more hint in the footer and, after 3000 ms, fades it out over 1000 ms. When the
     * fade ends the footer becomes invisible and gets its single space back, ready for the next
     * hint.
     */
    private void showNoMoreHint() {
        footerView.setText(R.string.no_more_order_list);
        footerView.setVisibility(View.VISIBLE);

        footerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                AlphaAnimation animation = new AlphaAnimation(1f, 0f);
                animation.setDuration(1000);
                animation.setAnimationListener(new Animation.AnimationListener() {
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
                footerView.startAnimation(animation);
            }
        }, 3000);
    }

    /**
     * A pull-down reloads from page 1 with the current filters. Pull-up does nothing, because
     * paging goes through onLoadMore.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        page = 1;
        requestOrders();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
    }

    /**
     * Called when the list reaches its end. While a request is in flight it only stops the
     * spinner. On the last page it stops the spinners and shows the hint. Otherwise it asks for
     * the next page. For example, with pageCount 3, page 1 moves to 2 and sends a request, and
     * page 3 shows the hint. A pageCount of 0 matches no branch, so no request is sent.
     */
    @Override
    public void onLoadMore() {
        if (loadingMore) {
            listView.onLoadMoreComplete();
        }
        else if (page == pageCount) {
            listView.onLoadMoreComplete();
            listView.onRefreshComplete();

            showNoMoreHint();
        }
        else if (page < pageCount) {
            footerView.setText(" ");
            page += 1;
            footerView.setVisibility(View.VISIBLE);
            requestOrders();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // List positions are one higher than orders indexes: position 1 is orders[0]. Position 0
        // and anything past the last order, such as the footer, are ignored.
        if (position < 1 || position > orders.size()) {
            return;
        }
        OrderItem order = orders.get(position - 1);

        // Only orders in the REPAYING or REPAID state open the installment screen, keyed by the
        // order's sn. Taps on other orders do nothing.
        if ("REPAYING".equals(order.getState()) ||
            "REPAID".equals(order.getState())) {
            Intent intent = new Intent(context, InstallmentActivity.class);
            intent.putExtra("ext_key_sn", order.getSn());
            startActivity(intent);
        }
    }

    /**
     * The start and end labels are refilled from the current fields each time the menu opens. An
     * empty field shows the grey placeholder, and a set one shows its date in red. The overlay is
     * made visible and the listener told before the menu slides down from -height to 0.
     */
    private void showTimeMenu() {
        if (TextUtils.isEmpty(startDate)) {
            startTimeView.setText("请选择 >");
            startTimeView.setTextColor(getResources().getColor(R.color.text_color_5));
        }
        else {
            startTimeView.setText(startDate);
            startTimeView.setTextColor(getResources().getColor(R.color.text_red));
        }

        if (TextUtils.isEmpty(endDate)) {
            endTimeView.setText("请选择 >");
            endTimeView.setTextColor(getResources().getColor(R.color.text_color_5));
        }
        else {
            endTimeView.setText(endDate);
            endTimeView.setTextColor(getResources().getColor(R.color.text_red));
        }

        menuLayout.setVisibility(View.VISIBLE);

        if (menuListener != null) {
            menuListener.onMenuShown();
        }

        timeMenu.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(timeMenu, "TranslationY",
                                                         -timeMenu.getHeight(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                timeIndicator.setImageResource(R.drawable.arrow_up);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Slides the time menu back up and makes it INVISIBLE, which keeps it laid out so getHeight
     * still works for the next slide. The overlay is removed, and onMenuHidden called, only if the
     * state menu is not showing. Switching to the state menu therefore keeps the overlay.
     */
    private void hideTimeMenu() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(timeMenu, "TranslationY", 0,
                                                         -timeMenu.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                timeIndicator.setImageResource(R.drawable.arrow_down);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timeMenu.setVisibility(View.INVISIBLE);

                if (stateMenu.getVisibility() != View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);

                    if (menuListener != null) {
                        menuListener.onMenuHidden();
                    }
                }

                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * When the date being edited (start or end, by pickTarget) is set, the wheels are moved to it
     * before the picker slides in. A year outside the wheel's range falls back to index 0.
     * Calendar.MONTH is 0-based, so it is used as the month index directly, and day N maps to
     * index N-1. When the date is empty the wheels keep their last positions.
     */
    private void showTimePicker() {
        String date = pickTarget == 0 ? startDate : endDate;
        if (!TextUtils.isEmpty(date)) {
            GregorianCalendar calendar = new GregorianCalendar();
            try {
                calendar.setTime(chineseDateFormat.parse(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            int year = calendar.get(Calendar.YEAR);
            int yearPosition = 0;
            for (int i = 0; i < yearItems.size(); ++i) {
                if (year == yearItems.get(i).getValue()) {
                    yearPosition = i;
                    break;
                }
            }
            yearWheel.setCurrentItem(yearPosition);
            monthWheel.setCurrentItem(calendar.get(Calendar.MONTH));
            dateWheel.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        }

        timePicker.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(timePicker, "TranslationY", -timePicker.getHeight(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Slides the picker up and makes it INVISIBLE. It does not touch the overlay or the time menu
     * under it.
     */
    private void hideTimePicker() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(timePicker, "TranslationY", 0, -timePicker.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                timePicker.setVisibility(View.INVISIBLE);
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Builds the label from the texts of the three selected wheel items, which gives a string in
     * the chineseDateFormat pattern. It stores that string in the field chosen by pickTarget and
     * in its label, then closes the picker. No request is sent until saveTimeRange runs.
     */
    private void confirmTimePicker() {
        String date = yearItems.get(yearWheel.getCurrentItem()).getText()
                        + monthItems.get(monthWheel.getCurrentItem()).getText()
                        + dateItems.get(dateWheel.getCurrentItem()).getText();
        if (pickTarget == 0) {
            startDate = date;
            startTimeView.setText(startDate);
            startTimeView.setTextColor(context.getResources().getColor(R.color.text_red));
        }
        else {
            endDate = date;
            endTimeView.setText(endDate);
            endTimeView.setTextColor(context.getResources().getColor(R.color.text_red));
        }
        hideTimePicker();
    }

    /**
     * Commits the labels as the date filter and reloads. When both labels hold dates, an end
     * before the start shows a toast and returns with the menu still open. A placeholder label
     * fails to parse, so the order check is skipped. Placeholder text becomes a null bound. The
     * time tab turns gold when either bound is set.
     */
    private void saveTimeRange() {
        if (!TextUtils.isEmpty(startTimeView.getText().toString())
                && !TextUtils.isEmpty(endTimeView.getText().toString())) {
            // check if end date before start date
            try {
                GregorianCalendar startCalendar = new GregorianCalendar();
                startCalendar.setTime(chineseDateFormat.parse(startTimeView.getText().toString()));
                GregorianCalendar endCalendar = new GregorianCalendar();
                endCalendar.setTime(chineseDateFormat.parse(endTimeView.getText().toString()));
                // The check compares whole instants, so an end equal to the start is accepted.
                if (endCalendar.before(startCalendar)) {
                    ToastUtils.showToastWithDuration(context, "结束时间不得早于开始时间", Toast.LENGTH_SHORT);
                    return;
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        startDate = startTimeView.getText().toString();
        if ("请选择 >".equals(startDate)) {
            startDate = null;
        }

        endDate = endTimeView.getText().toString();
        if ("请选择 >".equals(endDate)) {
            endDate = null;
        }

        hideTimeMenu();

        if (startDate == null && endDate == null) {
            timeMenuView.setTextColor(getResources().getColor(R.color.text_color_0));
        }
        else {
            timeMenuView.setTextColor(getResources().getColor(R.color.text_gold));
        }

        onNetRetry();
    }

    /**
     * Clears only the date bounds, not orderState, then closes the time menu and reloads from page
     * 1.
     */
    private void resetFilters() {
        startDate = null;
        endDate = null;
        timeMenuView.setTextColor(getResources().getColor(R.color.text_color_0));

        hideTimeMenu();

        onNetRetry();
    }

    /**
     * Opens the state menu the same way showTimeMenu opens the time menu, with the overlay, the
     * listener call and a slide from -height. No labels need refreshing here.
     */
    private void showStateMenu() {
        menuLayout.setVisibility(View.VISIBLE);

        if (menuListener != null) {
            menuListener.onMenuShown();
        }

        stateMenu.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(stateMenu, "TranslationY",
                                                         -stateMenu.getHeight(), 0);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                stateIndicator.setImageResource(R.drawable.arrow_up);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Slides the state menu up and makes it INVISIBLE. The overlay goes only if the time menu is
     * not showing, matching hideTimeMenu.
     */
    private void hideStateMenu() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(stateMenu, "TranslationY", 0,
                                                         -stateMenu.getHeight());
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
                stateIndicator.setImageResource(R.drawable.arrow_down);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                stateMenu.setVisibility(View.INVISIBLE);
                if (timeMenu.getVisibility() != View.VISIBLE) {
                    menuLayout.setVisibility(View.GONE);

                    if (menuListener != null) {
                        menuListener.onMenuHidden();
                    }
                }

                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Takes the value of the selected state item. An empty value, the first "all" entry, sets the
     * state tab back to the default color; any other value turns it gold. The list then reloads
     * from page 1.
     */
    private void confirmState() {
        orderState = stateItems.get(stateWheel.getCurrentItem()).getValue();

        hideStateMenu();
        if (!TextUtils.isEmpty(orderState)) {
            stateMenuView.setTextColor(getResources().getColor(R.color.text_gold));
        }
        else {
            stateMenuView.setTextColor(getResources().getColor(R.color.text_color_0));
        }

        onNetRetry();
    }

    /**
     * Fills the wheels. Years run from five before to five after the current year (11 items),
     * months from 1 to 12 and days from 1 to 31. The year wheel starts at index 5, the current
     * year. The change and scroll-finished listeners copy the selected text into each adapter.
     * Finishing a scroll on the month, year or state wheel also rebuilds the day list.
     */
    private void initWheels() {
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date());

        int realYear = now.get(Calendar.YEAR);
        int yearOffset = 5;

        yearItems = new ArrayList<WheelItem<Integer>>();
        monthItems = new ArrayList<WheelItem<Integer>>();
        dateItems = new ArrayList<WheelItem<Integer>>();

        WheelItem<Integer> wheelItem;

        for (int i = realYear - yearOffset; i <= realYear + yearOffset; i++) {
            wheelItem = new WheelItem<>(i, i + "年");
            yearItems.add(wheelItem);
        }

        for (int i = 1; i <= 12; i++) {
            wheelItem = new WheelItem<>(i, i + "月");
            monthItems.add(wheelItem);
        }

        for (int i = 1; i <= 31; i++) {
            wheelItem = new WheelItem<>(i, i + "日");
            dateItems.add(wheelItem);
        }

        yearAdapter = new WheelAdapter<>(context, yearItems, yearOffset);
        monthAdapter = new WheelAdapter<>(context, monthItems, 0);
        dateAdapter = new WheelAdapter<>(context, dateItems, 0);

        dateWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) dateAdapter.getItemText(wheelView.getCurrentItem());
                dateAdapter.setSelectedText(currentText);
            }
        });
        dateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) dateAdapter.getItemText(wheel.getCurrentItem());
                dateAdapter.setSelectedText(currentText);
            }
        });
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.setCurrentItem(0);

        monthWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) monthAdapter.getItemText(wheelView.getCurrentItem());
                monthAdapter.setSelectedText(currentText);
            }
        });
        monthWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) monthAdapter.getItemText(wheel.getCurrentItem());
                monthAdapter.setSelectedText(currentText);

                updateDateWheel();
            }
        });
        monthWheel.setViewAdapter(monthAdapter);
        monthWheel.setCurrentItem(0);

        yearWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) yearAdapter.getItemText(wheelView.getCurrentItem());
                yearAdapter.setSelectedText(currentText);
            }
        });
        yearWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) yearAdapter.getItemText(wheel.getCurrentItem());
                yearAdapter.setSelectedText(currentText);

                updateDateWheel();
            }
        });
        yearWheel.setViewAdapter(yearAdapter);
        yearWheel.setCurrentItem(yearOffset);

        // The order of these entries sets the wheel positions, and the first entry's empty value
        // stands for all states. The salesman app type gets one cancelled state, and other types
        // get two refund states instead.
        stateItems = new ArrayList<>();
        stateItems.add(new WheelItem<String>("", "全部"));
        stateItems.add(new WheelItem<String>("INPUTTING", "新单录入"));
        stateItems.add(new WheelItem<String>("PROCESSING", "审核处理中"));
        stateItems.add(new WheelItem<String>("ACCEPTED", "批核"));
        stateItems.add(new WheelItem<String>("FINAL_PROCESSING", "终审中"));
        stateItems.add(new WheelItem<String>("REPAYING", "已放款"));
        stateItems.add(new WheelItem<String>("OVERDUE", "已逾期"));
        stateItems.add(new WheelItem<String>("REJECTED", "拒绝"));
        if (AppType.isSalesman()) {
            stateItems.add(new WheelItem<String>("CANCELLED", "已取消"));
        }
        else {
            stateItems.add(new WheelItem<String>("ACTIVEREFUND", "主动取消"));
            stateItems.add(new WheelItem<String>("REFUNDED", "退款成功"));
        }

        stateAdapter = new WheelAdapter<>(context, stateItems, 0);

        stateWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheelView, int oldValue, int newValue) {
                String currentText = (String) stateAdapter.getItemText(wheelView.getCurrentItem());
                stateAdapter.setSelectedText(currentText);
            }
        });
        stateWheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) stateAdapter.getItemText(wheel.getCurrentItem());
                stateAdapter.setSelectedText(currentText);

                updateDateWheel();
            }
        });
        stateWheel.setViewAdapter(stateAdapter);
        stateWheel.setCurrentItem(0);
    }

    /**
     * Rebuilds the day wheel to the number of days in the selected year and month. The month index
     * is passed straight to Calendar.MONTH because both are 0-based. The current day index is
     * clamped to the new last day: for example, index 30 (31日) becomes 27 when the chosen month
     * has 28 days.
     */
    private void updateDateWheel() {
        GregorianCalendar calendar = new GregorianCalendar();
        // 先置为1日，避免当天日期超出所选月份天数时进位到下个月
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.YEAR, yearItems.get(yearWheel.getCurrentItem()).getValue());
        calendar.set(Calendar.MONTH, monthWheel.getCurrentItem());
        int maxDateValue = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        dateItems.clear();
        WheelItem<Integer> wheelItem;
        for (int i = 1; i <= maxDateValue; ++i) {
            wheelItem = new WheelItem<>(i, i + "日");
            dateItems.add(wheelItem);
        }
        int dateOffset = dateWheel.getCurrentItem();
        if (maxDateValue - 1 < dateOffset) {
            dateOffset = maxDateValue - 1;
        }
        // A new adapter is built over the rebuilt dateItems, and the wheel is set back to the
        // clamped index so the selection stays valid.
        dateAdapter = new WheelAdapter<>(context, dateItems, dateOffset);
        dateWheel.setViewAdapter(dateAdapter);
        dateWheel.setCurrentItem(dateOffset);
    }

    /**
     * Tab buttons toggle their own menu and close the time picker and the other menu first, but
     * only when no slide is running. A tap on the overlay closes only the top layer, in the order
     * picker, then time menu, then state menu. The start and end labels set pickTarget before
     * opening the picker. The remaining buttons commit or reset the filters.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_time:
                if (!animating) {
                    if (timePicker.getVisibility() == View.VISIBLE) {
                        hideTimePicker();
                    }
                    if (timeMenu.getVisibility() == View.VISIBLE) {
                        hideTimeMenu();
                    }
                    else {
                        if (stateMenu.getVisibility() == View.VISIBLE) {
                            hideStateMenu();
                        }
                        showTimeMenu();
                    }
                }
                break;
            case R.id.btn_state:
                if (!animating) {
                    if (timePicker.getVisibility() == View.VISIBLE) {
                        hideTimePicker();
                    }
                    if (stateMenu.getVisibility() == View.VISIBLE) {
                        hideStateMenu();
                    }
                    else {
                        if (timeMenu.getVisibility() == View.VISIBLE) {
                            hideTimeMenu();
                        }
                        showStateMenu();
                    }
                }
                break;
            case R.id.menu_layout:
                if (timePicker.getVisibility() == View.VISIBLE) {
                    hideTimePicker();
                }
                else if (timeMenu.getVisibility() == View.VISIBLE) {
                    hideTimeMenu();
                }
                else if (stateMenu.getVisibility() == View.VISIBLE) {
                    hideStateMenu();
                }
                break;
            case R.id.tv_start_time:
                pickTarget = 0;
                showTimePicker();
                break;
            case R.id.tv_end_time:
                pickTarget = 1;
                showTimePicker();
                break;
            case R.id.tv_save_time:
                saveTimeRange();
                break;
            case R.id.tv_reset:
                resetFilters();
                break;
            case R.id.tv_save_state:
                confirmState();
                break;
            case R.id.tv_confirm:
                confirmTimePicker();
                break;
            default:
                break;
        }
    }

    /**
     * While a slide runs, back is consumed and ignored. Otherwise it closes the top layer in the
     * same order as an overlay tap. It returns false only when nothing is open, so the host can
     * handle back normally.
     */
    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (animating) {
                return true;
            }
            if (timePicker.getVisibility() == View.VISIBLE) {
                hideTimePicker();
                return true;
            }
            if (timeMenu.getVisibility() == View.VISIBLE) {
                hideTimeMenu();
                return true;
            }
            if (stateMenu.getVisibility() == View.VISIBLE) {
                hideStateMenu();
                return true;
            }
        }
        return false;
    }

    /**
     * For a successful result with request code 901, the upload-type extra decides which upload
     * flag to set on the order at the returned position; an unknown type sets nothing but the list
     * still refreshes. Request code 902 sets the questionnaire flag. A missing position (-1) is
     * ignored. The selection is set to pos + 1 because list positions are one higher than orders
     * indexes, as in onItemClick.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 901 && resultCode == Activity.RESULT_OK) {
            int pos = data.getIntExtra("ext_key_position", -1);
            String type = data.getStringExtra("ext_key_upload_type");
            if (pos >= 0) {
                switch (type) {
                    case "USERPHOTO":
                        orders.get(pos).setPhotoUploaded(true);
                        break;
                    case "CONTRACT":
                        orders.get(pos).setContractUploaded(true);
                        break;
                    case "INVOICE":
                        orders.get(pos).setInvoiceUploaded(true);
                        break;
                    default:
                        break;
                }

                adapter.notifyDataSetChanged();
                LoadMoreListView list = listView.getRefreshableView();
                list.setSelection(pos + 1);
            }
        }

        if (requestCode == 902 && resultCode == Activity.RESULT_OK) {
            int pos = data.getIntExtra("ext_key_position", -1);
            if (pos >= 0) {
                orders.get(pos).setQuestionnaireSubmitted(true);

                adapter.notifyDataSetChanged();
                LoadMoreListView list = listView.getRefreshableView();
                list.setSelection(pos + 1);
            }
        }
    }

    /**
     * Lets the host react when the filter overlay appears or goes away. onMenuShown runs each time
     * a menu opens, including when switching between menus while the overlay stays, so it can run
     * twice in a row without onMenuHidden in between.
     */
    public interface MenuListener {
        public void onMenuShown();
        public void onMenuHidden();
    }

}
