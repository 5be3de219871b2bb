/*
 * Shows the paged list of sales organizations with pull-to-refresh and load-more, 20 rows per
 * request. Every resume reloads page 1. Load-more advances pageNo and requests the next page, and
 * the reply's own page number decides whether the list is cleared or added to. The loading flag
 * blocks overlapping load-more requests until handleEvent runs, which also ends both list
 * indicators. The header buttons open the personal center and the FAQ page.
 */
package com.priratra.emeibiz.core.salesmain;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragment;
import com.priratra.emeibiz.core.personalcenter.PersonalCenterActivity;
import com.priratra.emeibiz.core.webview.WebActivity;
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

public class SalesmanMainFragment extends BaseNetFragment implements View.OnClickListener, LoadMoreListView.LoadMoreListener,PullToRefreshBase.OnRefreshListener{

	private Activity activity;
	private PullToRefreshLoadMoreListView listView;
	private TextView footerView;

	/**
	 * pageNo is the page last requested or received, and pageCount is the total reported by the
	 * server. onLoadMore compares them to decide whether more pages exist.
	 */
	private int pageNo = 1;
	private int pageCount = 0;
	/**
	 * True from requestPage until its reply reaches handleEvent.
	 */
	private boolean loading = false;

	private OrganizationAdapter adapter;
	private ArrayList<SalesmanListItem> items = new ArrayList<SalesmanListItem>();
 
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		activity = this.getActivity();
		// The inflated view is kept when the view is recreated, so the header, list and footer are
		// set up only once, while activity is refreshed on each call.
		if (contentView == null) {
			inflateContent(inflater, R.layout.fragment_salesman_main, container);

			//代码设置沉浸式
			applyHeaderPadding();
			backButton.setBackgroundColor(0xffffff);
			backButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_user, 0, 0, 0);
			rightButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.btn_help, 0, 0, 0);
			rightButton.setText(R.string.faq);
			backButton.setOnClickListener(this);
			rightButton.setOnClickListener(this);
			listView = (PullToRefreshLoadMoreListView) contentView.findViewById(R.id.lv);
			createFooterView();

			adapter = new OrganizationAdapter(activity, items);
			listView.setAdapter(adapter);
			listView.setShowIndicator(false);
			listView.setLoadMoreListener(this);
			listView.setOnRefreshListener(this);
			showLoading();
		}
		return contentView;
	}

	private void createFooterView() {
		footerView = new TextView(getContext());
		footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		int padding = DensityUtils.dpToPx(getContext(), 4);
		int top = DensityUtils.dpToPx(getContext(), 20);
		footerView.setPadding(padding, top, padding, padding);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextColor(getContext().getResources().getColor(R.color.white_pressed));
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// A single space is the blank value the footer returns to after each hint.
		footerView.setText(" ");
		listView.addFooterView(footerView);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloading on each resume keeps the counts current after returning from other screens.
		onNetRetry();
	}

	@Override
	protected void onNetRetry() {
		refresh(true);
		footerView.setText(" ");
	}

	public void refresh(boolean now) {
		if (now) {
			pageNo = 1;
			// After a failure the no-net layout is up, so the full loading view is shown.
			// Otherwise the list's own refresh indicator runs over the current rows.
			if (noNetLayout.getVisibility() == View.VISIBLE) {
				showLoading();
				requestPage();
			} else {
				listView.setRefreshing(now);
				requestPage();
			}
		}
	}

	private void requestPage() {
		loading = true;
		// Asks for 20 rows of the current page; the reply comes back through handleEvent.
		MerchantRepository.getInstance().listSalesOrganizations(pageNo, 20, new GenericTypeInfo(this.getEventType()));
	}

	@Override
	protected void handleEvent(NwEvent event) {
		super.handleEvent(event);
		// Both indicators are ended whatever the result, so a failed request does not leave a
		// spinner running.
		loading = false;
		listView.onLoadMoreComplete();
		listView.onRefreshComplete();
		if (event.success) {
			parseSalesmanList(event.response);
		} else {
			handleError(event.status);
		}
	}

	private void handleError(MerchantRepository.ResultStatus status) {
		showNoNet();
		switch (status) {
		case NET:
			Toast.makeText(activity, activity.getString(R.string.net_error), Toast.LENGTH_LONG).show();
			break;
		case SERVER:
			Toast.makeText(activity, activity.getString(R.string.net_server_error), Toast.LENGTH_LONG).show();
			break;
		default:
		}
		// Load-more raises pageNo before its request, so stepping back on failure asks for the
		// same page again next time; for example, a failed page 3 leaves pageNo at 2. Page 1 is
		// never lowered.
		if (pageNo > 1) {
			pageNo -= 1;
		}
	}

	private void parseSalesmanList(BaseResponse response) {
		try {
			String dataStr = response.getData().toString();
			if (response.getStatus() == 0) {
				JSONObject object = new JSONObject(dataStr);
				JSONObject pageInfo = object.optJSONObject("pageUtil");
				pageCount = pageInfo.optInt("pageCount");
				// The server's page number replaces the local one. Page 1 means a fresh load, so
				// earlier rows are dropped before the new ones are added.
				pageNo = pageInfo.optInt("page");

				if (pageNo == 1) {
					items.clear();
				}

				JSONArray jsonItems = object.optJSONArray("list");
				if (jsonItems != null && jsonItems.length() > 0) {
					for (int i = 0, len = jsonItems.length(); i < len; i++) {
						JSONObject item = jsonItems.optJSONObject(i);

						SalesmanListItem salesmanListItem = new SalesmanListItem();
						salesmanListItem.setId(item.optString("id"));
						salesmanListItem.setOrgCode(item.optString("orgCode"));
						salesmanListItem.setOrgName(item.optString("orgName"));
						salesmanListItem.setConsultantCount(item.optString("consultantCount"));
						salesmanListItem.setSalesmanCount(item.optString("salesmanCount"));

						// Each notice entry fills the count matching its type. Unknown types are
						// ignored, and a repeated type keeps the last count.
						JSONArray orderNotice = item.optJSONArray("orderNotice");
						for (int j = 0; orderNotice != null && j < orderNotice.length(); j++) {
							JSONObject orderNoticeItem = orderNotice.optJSONObject(j);
							String type = orderNoticeItem.optString("type");
							switch (type) {
							case "QUESTION_PHOTO":
								salesmanListItem.setQuestionPhotoCount(orderNoticeItem.optString("count"));
								break;
							case "CONTRACT":
								salesmanListItem.setContractCount(orderNoticeItem.optString("count"));
								break;
							case "OVERDUE":
								salesmanListItem.setOverdueCount(orderNoticeItem.optString("count"));
								break;
							}

						}
						items.add(salesmanListItem);
					}
				}
				adapter.notifyDataSetChanged();
				showContent();

			} else {
				BizAlertDialog.showMessageDialog(activity, response.getMessage());
				showNoNet();
			}
		} catch (JSONException e) {
			// A bad body while paging keeps the rows already shown; the no-net layout appears only
			// when no content is visible.
			if (contentLayout.getVisibility() != View.VISIBLE) {
				showNoNet();
			}
		}
	}

	private void showNoMoreHint() {
		footerView.setText(R.string.no_more_order_list);
		footerView.setVisibility(View.VISIBLE);
		// The hint stays for 3000 ms, fades out over 1000 ms, then hides and resets to a blank.
		footerView.postDelayed(new Runnable() {
			@Override
			public void run() {
				AlphaAnimation animation = new AlphaAnimation(1, 0);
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

	@Override
	public void onLoadMore() {
		// While a request is in flight, the load-more indicator is ended without asking again.
		if (loading) {
			listView.onLoadMoreComplete();
		} else if (pageNo == pageCount) {// 已经是最后一页，不能再加载了，提示用户
			listView.onLoadMoreComplete();
			listView.onRefreshComplete();
			showNoMoreHint();
		} else if (pageNo < pageCount) {// 否则，加载下一页的数据
			footerView.setText(" ");
			// pageNo is raised before the request, which is why handleError steps it back when the
			// request fails.
			pageNo++;
			footerView.setVisibility(View.VISIBLE);
			requestPage();
		}
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// Pull-down restarts from page 1, and once the reply reports page 1 the list is cleared
		// and refilled.
		pageNo = 1;
		requestPage();

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back_btn://点击个人信息布局
			startActivity(new Intent(activity,PersonalCenterActivity.class));
			break;
		case R.id.header_right_tv:
			// Opens the FAQ page by its relative path, titled with the FAQ string.
			WebActivity.start(activity, "/faqOperator.html", getString(R.string.faq), false);
			break;
		}
	}
}
