/*
 * Personal center menu. Each row opens another screen, except the exit row, which hands off to
 * LogoutHelper's logout dialog. The order-list row is hidden when AppType reports a salesman.
 */
package com.priratra.emeibiz.core.personalcenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.core.about.AboutActivity;
import com.priratra.emeibiz.core.app.AppType;
import com.priratra.emeibiz.core.order.OrderListActivity;
import com.priratra.emeibiz.core.security.SecurityActivity;
import com.priratra.emeibiz.utils.LogoutHelper;

public class PersonalCenterActivity extends BaseFragmentActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_personal_center);

        applyHeaderPadding();

        setTitle(R.string.personal_center);

        findViewById(R.id.ll_order_list).setOnClickListener(this);
        findViewById(R.id.ll_security_setting).setOnClickListener(this);
        findViewById(R.id.ll_about_us).setOnClickListener(this);
        findViewById(R.id.tv_exit).setOnClickListener(this);

        // The click listener set above stays in place; hiding the row is enough, because a view
        // that is gone cannot be tapped.
        if (AppType.isSalesman()) {
            findViewById(R.id.ll_order_list).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_order_list:
                startActivity(new Intent(this, OrderListActivity.class));
                break;
            case R.id.ll_security_setting:
                startActivity(new Intent(this, SecurityActivity.class));
                break;
            case R.id.ll_about_us:
                startActivity(new Intent(this, AboutActivity.class));
                break;
            case R.id.tv_exit:
                // LogoutHelper handles the logout confirmation and what follows; this screen does
                // not finish itself here.
                LogoutHelper.showLogoutDialog(this);
                break;
            default:
                break;
        }
    }
}
