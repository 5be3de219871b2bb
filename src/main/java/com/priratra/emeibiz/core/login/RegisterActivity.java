/*
 * Registration screen that validates an organization code, account name and a twice-typed
 * password, checks connectivity, then sends them through MerchantRepository behind a loading
 * dialog. The reply reaches handleEvent, which hides the dialog and either shows the server
 * message or parses the session, saves the account name and opens the organization or sales main
 * screen by session type. One shared TextWatcher keeps the clear buttons and text sizes in step
 * with the inputs, and every exit passes through finish, which adds a slide-out animation.
 */
package com.priratra.emeibiz.core.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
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
import com.priratra.emeibiz.utils.ScreenUtils;
import com.priratra.emeibiz.view.LoadingDialog2;

public class RegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    private EditText accountEt;
    private EditText pwdEt;
    private EditText pwdVerifyEt;
    private ImageView pwdClearButton;
    private Button pwdVerifyClearButton;
    private ImageView orgClearBtn;
    private TextView orgCodeEt;
    private TextView registerBtn;
    /**
     * Created anew on each submit that passes validation and null until then, which is why the
     * response handlers null-check it.
     */
    private LoadingDialog2 loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // The translucent status bar lets the layout draw under it, so the header is enlarged
        // below to make room.
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_register);
        View layout = findViewById(R.id.login_header_framelayout);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
            ViewGroup.LayoutParams params = layout.getLayoutParams();
            // Header height is 46dp in pixels plus the status bar height, and top padding equal to
            // the bar pushes its content below it. Example: at density 3.0 with a 72px bar, 46dp
            // is 138px and the header becomes 210px.
            params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getResources().getDisplayMetrics()) + statusBarHeight;
            layout.setLayoutParams(params);
            layout.setPadding(0, statusBarHeight, 0, 0);
        }
        initViews();
        showKeyboardDelayed();
    }

    private void initViews() {
        orgCodeEt = (TextView) findViewById(R.id.org_code_et);
        orgClearBtn = (ImageView) findViewById(R.id.org_clear_btn);
        pwdClearButton = (ImageView) findViewById(R.id.pwd_clear_btn);
        pwdVerifyClearButton = (Button) findViewById(R.id.pwd_verify_clear_btn);
        accountEt = (EditText) findViewById(R.id.account_et);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        pwdVerifyEt = (EditText) findViewById(R.id.pwd_verify_et);
        registerBtn = (TextView) findViewById(R.id.register_btn);

        // backButton and the header setters come from the base activity; the right header text is
        // the login label, which onRightClick handles.
        backButton.setBackgroundDrawable(null);
        setRightText(getResources().getString(R.string.login_title));
        setHeaderTitle(getResources().getString(R.string.register));

        registerBtn.setOnClickListener(this);
        pwdClearButton.setOnClickListener(this);

        orgClearBtn.setOnClickListener(this);

        orgCodeEt.setOnClickListener(this);
        pwdVerifyClearButton.setOnClickListener(this);

        pwdEt.setOnClickListener(this);
        pwdVerifyEt.setOnClickListener(this);
        accountEt.setOnClickListener(this);

        // The same watcher is attached to all four inputs, so a change in any one re-evaluates
        // every field's clear button and text size.
        pwdEt.addTextChangedListener(textWatcher);
        pwdVerifyEt.addTextChangedListener(textWatcher);

        accountEt.addTextChangedListener(textWatcher);
        orgCodeEt.addTextChangedListener(textWatcher);

        pwdEt.setLongClickable(false);
        pwdEt.setLongClickable(false);
        pwdVerifyEt.setLongClickable(false);
        accountEt.setLongClickable(false);
        pwdVerifyEt.setLongClickable(false);
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        goToLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the stored logged-in flag each time this screen comes to the front; the splash
        // screen reads this flag to choose between login and a main screen.
        PrefsManager.getInstance().setLoggedIn(false);
    }

    private void showKeyboardDelayed() {
        // Asks for the soft keyboard on the account field 600 ms later, via the decor view's
        // queue; any exception raised while doing so is swallowed.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager mgr = (InputMethodManager) accountEt.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    mgr.showSoftInput(accountEt, 0);
                } catch (Exception e) {
                }
            }
        }, 600);
    }


    @Override
    public void onClick(View v) {
        // Taps on inputs only give them focus; a clear button empties its field, and the watcher
        // then hides that button because the field is empty.
        switch (v.getId()) {
            case R.id.account_et:
                accountEt.requestFocus();
                break;
            case R.id.pwd_et:
                pwdEt.requestFocus();
                break;
            case R.id.pwd_clear_btn:
                pwdEt.setText("");
                break;
            case R.id.org_code_et:
                orgCodeEt.requestFocus();
                break;
            case R.id.org_clear_btn:
                orgCodeEt.setText("");
                break;
            case R.id.pwd_verify_et:
                pwdVerifyEt.requestFocus();
                break;
            case R.id.pwd_verify_clear_btn:
                pwdVerifyEt.setText("");
                break;
            case R.id.register_btn:
                // Checks run in this order and the first failure shows its message and breaks, so
                // no request is sent: organization code, account, password, confirmation, then
                // equality. Both empty-password cases share one message.
                if(TextUtils.isEmpty(orgCodeEt.getText())){
                    AppUtils.showToast(R.string.user_org_name_error);
                    break;
                }
                if(TextUtils.isEmpty(accountEt.getText())){
                    AppUtils.showToast(R.string.user_name_error);
                    break;
                }
                if(TextUtils.isEmpty(pwdEt.getText())){
                    AppUtils.showToast(R.string.password_is_not_empty);
                    break;
                }
                if(TextUtils.isEmpty(pwdVerifyEt.getText())){
                    AppUtils.showToast(R.string.password_is_not_empty);
                    break;
                }
                // Compares the passwords as exact strings; "abc" against "abd" fails, so a long
                // toast appears and focus moves to the confirmation field.
                if(!pwdEt.getText().toString().equals(pwdVerifyEt.getText().toString())){
                    Toast.makeText(this, getString(R.string.password_input_not_match),Toast.LENGTH_LONG).show();
                    pwdVerifyEt.requestFocus();
                    break;
                }
                // With no network, a dialog offers to open the system network settings; cancel
                // just dismisses it and nothing is sent.
                if (!NetworkUtils.isNetworkAvailable(this)) {
                    BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(this);
                    builder.setMessage(getString(R.string.no_net_tip));
                    builder.setPositiveButton(getString(R.string.set), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtils.openNetworkSettings(RegisterActivity.this);
                        }
                    }).setNegativeButton(R.string.cancel, null);
                    builder.create().show();
                    break;
                }
                // The keyboard is hidden and the loading dialog shown before the request; the
                // dialog is hidden again in handleLoginResponse or showNetError.
                hideKeyboard();
                loadingDialog = new LoadingDialog2(this);
                loadingDialog.showLoading();
                // Sends code, account, password and confirmation together with a GenericTypeInfo
                // built from this activity's event type.
                MerchantRepository.getInstance().register(orgCodeEt.getText().toString(),accountEt.getText().toString(), pwdEt.getText().toString(), pwdVerifyEt.getText().toString(),new GenericTypeInfo(getEventType()));
                break;
        }
    }


    @Override
    protected void handleEvent(NwEvent nwEvent) {
        super.handleEvent(nwEvent);
        // A failed event gets the generic network error; a successful one can still carry a
        // non-zero business status, checked in handleLoginResponse.
        if (nwEvent.success) {
            handleLoginResponse(nwEvent.response);
        } else {
            showNetError();
        }
    }

    private void showNetError() {
        if(loadingDialog!=null){
            loadingDialog.hideLoading();
        }
        Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
    }

    private void handleLoginResponse(BaseResponse response) {
        if (loadingDialog != null) {
            loadingDialog.hideLoading();
        }
        // Status 0 means success; any other value shows the server's message in a dialog and
        // leaves the form as filled.
        if (response.getStatus() != 0) {
            BizAlertDialog.showMessageDialog(this,response.getMessage());
        } else {
            // parseSession must run before SessionInfo.type is read, since that type picks the
            // destination: "1" opens the organization main screen, anything else the sales main
            // screen.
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
        // Sets the same boolean extra as goToOrganizationMain; finishing removes registration from
        // the back stack.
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


    /**
     * Created with the instance, before onCreate runs, so it is non-null when initViews attaches
     * it.
     */
    private TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // A clear button shows only while its field is non-empty and focused; this runs only
            // on text changes, so moving focus alone does not update it.
            if (!TextUtils.isEmpty(pwdEt.getText()) && pwdEt.isFocused()) {
                pwdClearButton.setVisibility(View.VISIBLE);
            } else {
                pwdClearButton.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(pwdVerifyEt.getText()) && pwdVerifyEt.isFocused()) {
                pwdVerifyClearButton.setVisibility(View.VISIBLE);
            } else {
                pwdVerifyClearButton.setVisibility(View.GONE);
            }
            // Each field uses 14sp text when empty and 16sp once it holds text.
            if (TextUtils.isEmpty(accountEt.getText().toString())) {
                accountEt.setTextSize(14);
            } else {
                accountEt.setTextSize(16);
            }
            if (TextUtils.isEmpty(orgCodeEt.getText().toString())) {
                orgCodeEt.setTextSize(14);
            } else {
                orgCodeEt.setTextSize(16);
            }
            if (TextUtils.isEmpty(pwdEt.getText().toString())) {
                pwdEt.setTextSize(14);
            } else {
                pwdEt.setTextSize(16);
            }
            if (TextUtils.isEmpty(pwdVerifyEt.getText().toString())) {
                pwdVerifyEt.setTextSize(14);
            } else {
                pwdVerifyEt.setTextSize(16);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private void goToLogin() {
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) RegisterActivity.this.getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(registerBtn.getApplicationWindowToken(), 0);
    }

    @Override
    public void finish() {
        super.finish();
        // Every finish, including the jumps after a successful registration, plays the stay
        // animation for the incoming screen and slide-out-to-bottom for this one.
        overridePendingTransition(R.anim.stay, R.anim.slide_out_to_bottom);
    }
}
