package com.priratra.emeibiz.core.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.core.organizationmain.OrganizationMainActivity;
import com.priratra.emeibiz.core.salesmain.SalesMainActivity;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.utils.AppUtils;
import com.priratra.emeibiz.utils.NetworkUtils;
import com.priratra.emeibiz.utils.PrefsManager;
import com.priratra.emeibiz.view.LoadingDialog2;

/**
 * 登录
 */
public class LoginActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText accountEt;
    private EditText pwdEt;
    private Button loginBtn;
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_login);
        applyHeaderPadding();
        initViews();
    }

    private void initViews() {
        accountEt = (EditText) findViewById(R.id.account_et);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        loginBtn = (Button) findViewById(R.id.login_btn);

        hideBackButton();
        setRightText(getResources().getString(R.string.register));
        setHeaderTitle(getResources().getString(R.string.login_title));

        // 预填上次登录的手机号
        accountEt.setText(PrefsManager.getInstance().getUserName());

        loginBtn.setOnClickListener(this);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        goToRegister();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PrefsManager.getInstance().setLoggedIn(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn:
                if (TextUtils.isEmpty(accountEt.getText())) {
                    AppUtils.showToast(R.string.user_name_error);
                    break;
                }
                if (TextUtils.isEmpty(pwdEt.getText())) {
                    AppUtils.showToast(R.string.password_is_not_empty);
                    break;
                }
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(this);
                    builder.setMessage(getString(R.string.no_net_tip));
                    builder.setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openNetworkSettings(LoginActivity.this);
                        }
                    }).setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                    break;
                }
                hideKeyboard();
                loadingDialog = new LoadingDialog2(this);
                loadingDialog.showLoading();
                MerchantRepository.getInstance().login(accountEt.getText().toString(), pwdEt.getText().toString(), new GenericTypeInfo(getEventType()));
                break;
        }
    }

    @Override
    protected void handleEvent(NwEvent nwEvent) {
        super.handleEvent(nwEvent);
        if (nwEvent.success) {
            handleLoginResponse(nwEvent.response);
        } else {
            showNetError();
        }
    }

    private void showNetError() {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
    }

    private void handleLoginResponse(BaseResponse response) {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        if (response.getStatus() != 0) {
            BizAlertDialog.showMessageDialog(this, response.getMessage());
        } else {
            SessionHelper.parseSession(response.getData());
            PrefsManager.getInstance().saveUserName(accountEt.getText().toString());
            if (SessionHelper.SessionInfo.type.equals("1")) {
                goToOrganizationMain();
            } else {
                goToSalesMain();
            }
        }
    }

    private void goToSalesMain() {
        Intent intent = new Intent(this, SalesMainActivity.class);
        intent.putExtra("ext_key_is_from_login_or_register", true);
        startActivity(intent);
        finish();
    }

    private void goToOrganizationMain() {
        Intent intent = new Intent(this, OrganizationMainActivity.class);
        intent.putExtra("ext_key_is_from_login_or_register", true);
        startActivity(intent);
        finish();
    }

    private void goToRegister() {
        startActivity(new Intent(this, RegisterActivity.class));
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(loginBtn.getApplicationWindowToken(), 0);
    }
}
