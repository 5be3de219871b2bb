/*
 * Shows a customer's profile for one order. On creation it requests the user info for the order
 * number passed in the intent, parses the JSON reply into a SaleUserInfoData, and fills the name
 * and remark views. The parsed values are copied into the remark id, reference user id, remark
 * text and photo URL fields. The click handlers pass those fields to the call dialog, the photo
 * screen and the remark editor. When the editor returns result 1000 for request 102, the screen
 * loads again so it shows the changed remark.
 */
package com.priratra.emeibiz.core.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.utils.StringUtils;
import com.priratra.emeibiz.view.CallConfirmDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class SaleUserInfoActivity extends BaseNetFragmentActivity implements View.OnClickListener {
	private TextView remarkView, usernameView;
	private SaleUserInfoData userInfo;
	/**
	 * These are copied from userInfo by fillViews and stay null until the first successful load.
	 */
	private String orderSn, remarkId, refUserId, photoUrl, remarkText;
	/**
	 * Kept so that onDestroy can dismiss a dialog that is still on screen.
	 */
	CallConfirmDialog callDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		this.setContentView(R.layout.activity_sale_user_info);
		this.applyHeaderPadding();
		this.setTitle(R.string.userinfo_tab);

		// The order number keys the user-info request, and onNetRetry reuses it for every reload.
		orderSn = getIntent().getStringExtra("ext_key_order_sn");

		bindViews();
		onNetRetry();
	}

	private void bindViews() {
		remarkView = (TextView) findViewById(R.id.tv_remark);
		usernameView = (TextView) findViewById(R.id.tv_sail_username);

		findViewById(R.id.rl_myself).setOnClickListener(this);
		findViewById(R.id.rl_emergency).setOnClickListener(this);
		findViewById(R.id.rl_together_img).setOnClickListener(this);
		findViewById(R.id.rl_remark).setOnClickListener(this);

	}

	@Override
	protected void onNetRetry() {
		showLoading();
		// Tag 101 on this screen's event type routes the reply back to handleEvent.
		MerchantRepository.getInstance().getSalesUserInfo(orderSn, new GenericTypeInfo(this.getEventType(), 101));
	}

	@Override
	protected void handleEvent(NwEvent event) {
		super.handleEvent(event);
		if (event.success) {
			handleUserInfo(event.response);
		} else {
			showNetError(event.status);
		}
	}

	private void showNetError(MerchantRepository.ResultStatus status) {
		showNoNet();
		// The no-net layout is shown first, then a toast for network or server failures; any other
		// status gets only the layout.
		switch (status) {
		case NET:
			Toast.makeText(this, this.getString(R.string.net_error), Toast.LENGTH_LONG).show();
			break;
		case SERVER:
			Toast.makeText(this, this.getString(R.string.net_server_error), Toast.LENGTH_LONG).show();
			break;
		default:
		}
	}

	private void handleUserInfo(BaseResponse response) {
		try {
			String dataStr = response.getData().toString();
			// Status 0 means success. Any other status shows the server's message and the no-net
			// layout instead of the content.
			if (response.getStatus() == 0) {
				JSONObject object = new JSONObject(dataStr);
				userInfo = new SaleUserInfoData();
				userInfo.setUserId(object.optString("userId"));
				userInfo.setUserName(object.optString("userName"));
				userInfo.setMobile(object.optString("mobile"));
				userInfo.setEmergencyContactName(object.optString("emergencyContactName"));
				userInfo.setEmergencyContactMobile(object.optString("emergencyContactMobile"));
				userInfo.setPhoto(object.optString("photo"));

				// The remark arrives as its own JSON object text. org.json renders a JSON null as
				// the string "null", hence the extra check. When there is no remark, id, refUserId
				// and remark stay null.
				String remarkStr = object.optString("remark");
				if (!StringUtils.isBlank(remarkStr) && !"null".equals(remarkStr)) {
					JSONObject remark = new JSONObject(remarkStr);
					userInfo.setId(remark.optString("id"));
					userInfo.setRefUserId(remark.optString("refUserId"));
					userInfo.setRemark(remark.optString("remark"));
				}
				fillViews();
				showContent();

			} else {
				BizAlertDialog.showMessageDialog(this, response.getMessage());
				showNoNet();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A malformed body falls back to the no-net layout, from which the user can retry.
			showNoNet();
		}
	}

	private void fillViews() {
		if (!StringUtils.isBlank(userInfo.getRemark()) && !"null".equals(userInfo.getRemark())) {
			remarkView.setText(userInfo.getRemark());
		} else {
			remarkView.setText("");
		}
		usernameView.setText(userInfo.getUserName());
		// Without a remark reference the user's own id is used, so the remark editor still gets an
		// id; for example, an empty refUserId with userId "42" gives "42".
		if (!StringUtils.isBlank(userInfo.getRefUserId()) && !"null".equals(userInfo.getRefUserId())) {
			refUserId = userInfo.getRefUserId();
		} else {
			refUserId = userInfo.getUserId();
		}
		remarkId = userInfo.getId();
		remarkText = userInfo.getRemark();
		photoUrl = userInfo.getPhoto();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_myself:
			// Each call entry opens the dialog only when the number is neither blank nor the text
			// "null"; otherwise the tap does nothing.
			if (!StringUtils.isBlank(userInfo.getMobile()) && !"null".equals(userInfo.getMobile())) {
				showCallDialog("拨打客户手机号", userInfo.getMobile());
			}
			break;

		case R.id.rl_emergency:
			if (!StringUtils.isBlank(userInfo.getEmergencyContactMobile()) && !"null".equals(userInfo.getEmergencyContactMobile())) {
				showCallDialog("呼叫紧急联系人电话", userInfo.getEmergencyContactMobile());
			}
			break;

		case R.id.rl_together_img:
			if (!StringUtils.isBlank(photoUrl) && !"null".equals(photoUrl)) {
				openTogetherPhoto();
			} else {
				Toast.makeText(this, "暂时没有合照!", Toast.LENGTH_LONG).show();
			}
			break;

		case R.id.rl_remark:
			openRemark();
			break;
		}
	}

	private void openTogetherPhoto() {
		Intent intent = new Intent(this, TogetherPhotoActivity.class);
		intent.putExtra("photo", photoUrl);
		this.startActivity(intent);
		this.overridePendingTransition(R.anim.fade_in, R.anim.stay);
	}

	private void openRemark() {
		Intent intent = new Intent(this, RemarkActivity.class);
		intent.putExtra("remark", remarkText);
		intent.putExtra("id", remarkId);
		intent.putExtra("refUserId ", refUserId);
		// Request code 102 is matched in onActivityResult.
		this.startActivityForResult(intent, 102);
		this.overridePendingTransition(R.anim.fade_in, R.anim.stay);
	}

	public void showCallDialog(String title, String mobile) {
		// A new dialog is built for each tap and kept in callDialog, replacing any earlier
		// reference.
		callDialog = new CallConfirmDialog(this);
		if (!callDialog.isShowing()) {
			callDialog.show(title, mobile);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102:
			// Only result code 1000 triggers the reload; any other result leaves the screen as it
			// is.
			if (resultCode == 1000) {
				onNetRetry();// 如果备注修改了，要及时刷新
			}
			break;
		default:
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps the dialog window from outliving the destroyed activity.
		if (callDialog != null) {
			if (callDialog.isShowing()) {
				callDialog.dismiss();
			}
			callDialog = null;
		}
	}

}
