/*
 * Screen for starting a new application. It loads the agents of the session's organization, lets
 * the user pick one on a wheel dialog, and takes a template chosen on a separate screen. It then
 * submits both and shows the result as a QR code. Network replies arrive asynchronously in
 * handleEvent, told apart by subtype: 101 for the agent list and 102 for the submission.
 * selectedAgentIndex and selectedTemplate carry the user's choices between the picker, the
 * template result and submitApply.
 */
package com.priratra.emeibiz.core.apply;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.core.app.SessionHelper.SessionInfo;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.MerchantRepository.ResultStatus;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.utils.ToastUtils;
import com.priratra.emeibiz.view.LoadingDialog2;
import com.priratra.emeibiz.view.wheel.adapters.WheelAdapter;
import com.priratra.emeibiz.view.wheel.adapters.WheelItem;
import com.priratra.emeibiz.view.wheel.views.OnWheelChangedListener;
import com.priratra.emeibiz.view.wheel.views.OnWheelScrollListener;
import com.priratra.emeibiz.view.wheel.views.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class NewApplyActivity extends BaseNetFragmentActivity implements View.OnClickListener {

	private TextView agentNameView;
	private TextView templateNameView;

	private ArrayList<WheelItem<ApplicantInfo>> agentList = new ArrayList<>();
	/**
	 * Index into agentList of the confirmed agent. It starts at 0 and changes only when the picker
	 * is confirmed.
	 */
	private int selectedAgentIndex;
	/**
	 * Set only from the template screen's result for request 301, and null before that.
	 */
	private ApplyTemplate selectedTemplate;

	private BizAlertDialog pickerDialog;
	private WheelView wheelView;
	private WheelAdapter agentAdapter;
	/**
	 * Covers only the submission. Loading the agents uses the base class's showLoading.
	 */
	private LoadingDialog2 loadingDialog = new LoadingDialog2(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

		setContentView(R.layout.activity_new_apply);
		applyHeaderPadding();
		setTitle(R.string.new_apply);
		agentNameView = (TextView) findViewById(R.id.tv_agent);
		templateNameView = (TextView) findViewById(R.id.tv_template);

		findViewById(R.id.ll_agent).setOnClickListener(this);
		findViewById(R.id.ll_template).setOnClickListener(this);
		findViewById(R.id.tv_submit).setOnClickListener(this);

		// The first load takes the same path as a retry after a network failure.
		onNetRetry();
	}

	@Override
	protected void onNetRetry() {
		showLoading();
		// The reply comes back through handleEvent tagged with subtype 101.
		MerchantRepository.getInstance().getAgentOrganization(SessionInfo.orgId,
				new GenericTypeInfo(getEventType(), 101));
	}

	@Override
	protected void handleEvent(NwEvent event) {
		super.handleEvent(event);
		// The subtype set when the request was made decides which handler gets this response.
		switch (event.typeInfo.subType) {
		case 101:
			if (event.success) {
				parseAgents(event.response);
			} else {
				showAgentsError(event.status);
			}
			break;
		case 102:
			// Hidden before branching, so the dialog closes on success and failure alike.
			loadingDialog.hideLoading();
			if (event.success) {
				showQrCode(event.response);
			} else {
				showSubmitError(event.status);
			}
			break;
		default:
			break;
		}
	}

	private void showAgentsError(ResultStatus status) {
		// An agent-load failure switches to the no-network view so the user can retry. A submit
		// failure only shows a toast.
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

	private void showSubmitError(ResultStatus status) {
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

	private void showQrCode(BaseResponse response) {
		// A non-zero status means the server refused the submission, and its message is shown
		// instead of a code.
		if (response.getStatus() != 0) {
			BizAlertDialog.showMessageDialog(this, response.getMessage());
			return;
		}
		JsonObject qrInfo = new JsonObject();
		// The QR payload is a JSON object holding this fixed service type and the response data as
		// prodUUID.
		qrInfo.addProperty("serviceType", "EMEIBIZ_NEW_APPLY_1.1");
		qrInfo.addProperty("prodUUID", response.getData());
		Intent intent = new Intent(this, QRCodeActivity.class);
		intent.putExtra("ext_key_content", qrInfo.toString());
		startActivity(intent);
	}

	private void parseAgents(BaseResponse response) {
		try {
			String agentsString = response.getData();
			// The data is read before the status check but parsed only when the status is 0.
			if (response.getStatus() != 0) {
				// only alert while the content is not shown yet
				if (contentLayout.getVisibility() != View.VISIBLE) {
					BizAlertDialog.showMessageDialog(this, response.getMessage());
					showNoNet();
				}
				return;
			}
			JSONArray agentArray = new JSONArray(agentsString);
			ApplicantInfo info;
			for (int i = 0; i < agentArray.length(); i++) {
				info = new ApplicantInfo();
				info.parseJson(agentArray.getJSONObject(i));
				// Each agent goes on the wheel under its masked label, keeping the full object as
				// the item value.
				agentList.add(new WheelItem<ApplicantInfo>(info, info.getMaskedLabel()));
			}
			showContent();
			// With no agents, the content flashes briefly, a toast explains why and the screen
			// closes.
			if (agentList.size() == 0) {
				ToastUtils.showToastWithDuration(this, "无业务员数据", Toast.LENGTH_SHORT);
				finish();
			}
		} catch (JSONException e) {
			showNoNet();
		}
	}

	private void showSelectedAgent() {
		agentNameView.setText(agentList.get(selectedAgentIndex).getText());
	}

	private void showAgentPicker() {
		BizAlertDialog.AlertBuilder pickerAlertBuilder = new BizAlertDialog.AlertBuilder(this, R.style.MyDialogInOutBottom);
		View view = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
		view.findViewById(R.id.tv_cancel).setOnClickListener(this);
		view.findViewById(R.id.tv_confirm).setOnClickListener(this);
		view.findViewById(R.id.outside).setOnClickListener(this);

		((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.please_select) + getString(R.string.agent));
		// A new adapter is built each time the dialog opens, starting with the confirmed agent
		// highlighted.
		agentAdapter = new WheelAdapter(this, agentList, selectedAgentIndex);
		wheelView = (WheelView) view.findViewById(R.id.wheel);
		wheelView.setVisibleItems(5);
		wheelView.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// This listener and the scroll listener both keep the adapter's highlighted text
				// in step with the wheel's current item: one while it changes, the other once
				// scrolling stops.
				String currentValue = (String) agentAdapter.getItemText(wheel.getCurrentItem());
				agentAdapter.setSelectedText(currentValue);
			}
		});
		wheelView.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				String currentValue = (String) agentAdapter.getItemText(wheel.getCurrentItem());
				agentAdapter.setSelectedText(currentValue);
			}
		});
		wheelView.setViewAdapter(agentAdapter);
		// The wheel opens on the previously confirmed agent rather than the first one.
		wheelView.setCurrentItem(selectedAgentIndex);
		pickerAlertBuilder.setView(view);
		pickerDialog = pickerAlertBuilder.create();
		pickerDialog.show();
	}

	private void dismissPicker() {
		pickerDialog.dismiss();
	}

	private void confirmAgentPick() {
		// The wheel position is read only on confirm, so cancelling or tapping outside leaves the
		// earlier choice intact.
		selectedAgentIndex = wheelView.getCurrentItem();
		showSelectedAgent();
		dismissPicker();
	}

	private void submitApply() {
		// A label that still reads the please-select string means nothing has been chosen for that
		// field.
		if (getString(R.string.please_select).equals(agentNameView.getText())) {
			ToastUtils.showToastWithDuration(this, getString(R.string.please_select) + getString(R.string.agent), Toast.LENGTH_SHORT);
			return;
		}
		if (getString(R.string.please_select).equals(templateNameView.getText())) {
			ToastUtils.showToastWithDuration(this, getString(R.string.please_select) + getString(R.string.template), Toast.LENGTH_SHORT);
			return;
		}
		loadingDialog.showLoading(getString(R.string.submitting));
		// Sends the chosen agent's applicant id, the organization id, and the template's product
		// and template ids. The reply arrives as subtype 102.
		MerchantRepository.getInstance().applyService(agentList.get(selectedAgentIndex).getValue().getApplicantId(), SessionInfo.orgId,
				selectedTemplate.getProductId(), selectedTemplate.getTemplateId(), new GenericTypeInfo(getEventType(), 102));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// 301 is the request code used when opening the template list in onClick.
		case 301:
			if (resultCode == RESULT_OK) {
				// The chosen template comes back whole as a serializable extra, and its name
				// replaces the placeholder label.
				selectedTemplate = (ApplyTemplate) data.getSerializableExtra("ext_key_template");
				templateNameView.setText(selectedTemplate.getName());
			}
			break;
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_agent:
			showAgentPicker();
			break;
		case R.id.ll_template:
			Intent intent = new Intent(this, TemplateListActivity.class);
			startActivityForResult(intent, 301);
			break;
		// Tapping the area around the picker or its cancel button closes it without touching the
		// selection.
		case R.id.outside:
		case R.id.tv_cancel:
			dismissPicker();
			break;
		case R.id.tv_confirm:
			confirmAgentPick();
			break;
		case R.id.tv_submit:
			submitApply();
			break;
		}
	}
}
