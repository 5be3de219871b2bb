/*
 * Screen listing the installment periods of one record, identified by the sn Intent extra.
 * onNetRetry sends the request through MerchantRepository, choosing the consultant or sales call
 * from the session type. The reply arrives as an NwEvent in handleEvent. On success it parses the
 * JSON array into the shared installments list and refreshes InstallmentAdapter; otherwise it
 * shows the no-network state and possibly a toast. Pulling the list down reissues the same
 * request.
 */
package com.priratra.emeibiz.core.installment;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.library.PullToRefreshBase;
import com.priratra.emeibiz.library.PullToRefreshLoadMoreListView;
import com.priratra.emeibiz.utils.DensityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InstallmentActivity extends BaseNetFragmentActivity implements PullToRefreshBase.OnRefreshListener {

    private PullToRefreshLoadMoreListView listView;

    private InstallmentAdapter adapter;
    private String sn;
    private TextView emptyView;
    /**
     * Shared by reference with the adapter; it is cleared and refilled in place so
     * notifyDataSetChanged picks up the new rows.
     */
    private ArrayList<Installment> installments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_special_order_list);
        applyHeaderPadding();
        setHeaderTitle("分期详情");
        sn = getIntent().getStringExtra("ext_key_sn");

        listView = (PullToRefreshLoadMoreListView) findViewById(R.id.lv);
        // Blank 10dp header view that spaces the first row from the top of the list.
        View headView = new View(this);
        headView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                DensityUtils.dpToPx(this, 10)));
        listView.addHeaderView(headView);
        adapter = new InstallmentAdapter(this, installments);
        listView.setAdapter(adapter);
        listView.setShowIndicator(false);
        listView.setOnRefreshListener(this);

        emptyView = (TextView) findViewById(R.id.tv_empty);
        // The loading state shows until handleEvent replaces it with content or the error state.
        showLoading();
        onNetRetry();
    }

    @Override
    protected void onNetRetry() {
        // Session type "1" uses the consultant repay-details call; any other value, including
        // null, uses the sales installment call. Each request carries this screen's event type and
        // its own code, 101 or 102.
        if ("1".equals(SessionHelper.SessionInfo.type)) {
            MerchantRepository.getInstance()
                    .getConsultantRepayDetails(sn, new GenericTypeInfo(getEventType(), 101));
        } else {
            MerchantRepository.getInstance()
                    .querySalesInstallment(sn, new GenericTypeInfo(getEventType(), 102));
        }
    }

    @Override
    protected void handleEvent(NwEvent nwEvent) {
        super.handleEvent(nwEvent);
        // Stops the pull-to-refresh indicator on success and failure alike, since a pull-down also
        // ends here.
        listView.onRefreshComplete();
        if (nwEvent.success) {
            showInstallments(nwEvent.response);
        } else {
            showError(nwEvent.status);
        }
    }

    private void showInstallments(BaseResponse response) {
        try {
            String json = response.getData().toString();
            // A non-zero status counts as failure: the server message appears in a dialog and the
            // no-network state replaces the list.
            if (response.getStatus() != 0) {
                BizAlertDialog.showMessageDialog(this, response.getMessage());
                showNoNet();
            } else {
                installments.clear();
                // Data must be a JSON array; a parse failure falls to the catch and shows the
                // no-network state.
                JSONArray jsonArray = new JSONArray(json);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.optJSONObject(i);

                    Installment installment = new Installment();
                    // optString yields an empty string for absent keys, so missing fields display
                    // as blanks instead of failing.
                    installment.setPeriod(jsonObject.optString("period"));
                    installment.setPeriodAmount(jsonObject.optString("periodAmount"));
                    installment.setState(jsonObject.optString("periodState"));
                    installment.setRepayDate(jsonObject.optString("repayDay"));
                    installment.setOverdueDays(jsonObject.optString("overdueDays"));
                    // The overdue breakdown is optional; without it the installment keeps a null
                    // detail.
                    JSONObject overdueDetailJson = jsonObject.optJSONObject("overdueAmtDetail");
                    if (overdueDetailJson != null) {
                        Installment.OverdueDetail overdueDetail = new Installment.OverdueDetail();
                        overdueDetail.setPeriodAmount(overdueDetailJson.optString("periodAmount"));
                        overdueDetail.setOverdueInterest(overdueDetailJson.optString("overdueInterest"));
                        overdueDetail.setOverdueMgmtFee(overdueDetailJson.optString("overdueMgmtFee"));
                        overdueDetail.setDerateAmount(overdueDetailJson.optString("derateAmout"));
                        installment.setOverdueDetail(overdueDetail);
                    }

                    installments.add(installment);
                }
                adapter.notifyDataSetChanged();
                showContent();
                // Content is shown first, then the empty text is toggled on the parsed count, e.g.
                // an empty array shows tv_empty over an empty list.
                if (installments.size() <= 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }
            }
        } catch (JSONException e) {
            showNoNet();
        }
    }

    /**
     * Always switches to the no-network state; only NET and SERVER add a toast, and other statuses
     * stay silent.
     */
    private void showError(MerchantRepository.ResultStatus status) {
        showNoNet();
        switch (status) {
            case NET:
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                break;
            case SERVER:
                Toast.makeText(this, getString(R.string.net_server_error), Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase pullToRefreshBase) {
        // A pull-down repeats the initial request for the same sn.
        onNetRetry();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase pullToRefreshBase) {
    }
}
