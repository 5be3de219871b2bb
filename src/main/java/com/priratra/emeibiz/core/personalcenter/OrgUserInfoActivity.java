/*
 * Profile screen that shows a name, a partly masked phone number, a city and an avatar, all read
 * from intent extras in onCreate. Tapping the phone row offers to call the number.
 * readIntentExtras and initViews must both run before bindData, because bindData reads the fields
 * and writes to the views.
 */
package com.priratra.emeibiz.core.personalcenter;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.image.ImageLoader;
import com.priratra.emeibiz.view.CallConfirmDialog;
import com.priratra.emeibiz.view.CircleImageView;

/**
 * 用户信息
 */
public class OrgUserInfoActivity extends BaseFragmentActivity implements
        View.OnClickListener {

    private String realName;
    private String mobile;
    private String city;
    private String iconUrl;

    private CircleImageView avatarView;
    private TextView userNameView;
    private TextView phoneView;
    private TextView cityView;

    /**
     * Created on each tap of the phone row and kept so that onDestroy can dismiss it.
     */
    CallConfirmDialog callDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_user_info);
        setTitle(R.string.userinfo_tab);
        applyHeaderPadding();

        readIntentExtras();
        initViews();
        bindData();
    }

    private void readIntentExtras() {
        realName = getIntent().getStringExtra(
                "realName");
        mobile = getIntent().getStringExtra(
                "mobile");
        city = getIntent()
                .getStringExtra("city");
        iconUrl = getIntent().getStringExtra(
                "icon_url");
    }

    private void initViews() {
        avatarView = (CircleImageView) findViewById(R.id.civ_userinfo_icon);
        // Placeholder shown until ImageLoader delivers the image; bindData passes the same
        // drawable as its fallback.
        avatarView.setImageResource(R.drawable.default_avatar);
        userNameView = (TextView) findViewById(R.id.tv_username);
        phoneView = (TextView) findViewById(R.id.tv_phonenumber);
        cityView = (TextView) findViewById(R.id.tv_city);

        findViewById(R.id.rl_phonenumber).setOnClickListener(this);
    }

    private void bindData() {
        userNameView.setText(realName);
        // A null or empty number shows as blank, so the masking below runs only on a present
        // number. It needs at least seven characters; for example, 12345678901 shows as
        // 123****8901.
        if (mobile==null || "".equals(mobile)) {
            phoneView.setText("");
        } else {
            // 隐藏号码中间四位
            phoneView.setText(mobile.substring(0, 3) + "****" + mobile.substring(7));
        }
        // A null or empty city shows as blank; any other value is shown as given.
        if (city==null || "".equals(city)) {
            cityView.setText("");
        } else {
            cityView.setText(city);
        }
        ImageLoader.getInstance().display(avatarView, iconUrl, R.drawable.default_avatar);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_phonenumber:
                showCallDialog();
                break;

            default:
                break;
        }
    }

    public void showCallDialog() {
        // Each tap builds a new dialog and replaces the reference. The dialog gets the full
        // number, not the masked text.
        callDialog = new CallConfirmDialog(this);
        if (!callDialog.isShowing()) {
            callDialog.show("是否拨打用户电话", mobile);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A dialog still on screen is dismissed so its window doesn't outlive the activity, and
        // then the reference is dropped.
        if (callDialog != null) {
            if (callDialog.isShowing()) {
                callDialog.dismiss();
            }

            callDialog = null;
        }
    }

}
