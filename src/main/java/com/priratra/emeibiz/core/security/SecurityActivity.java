package com.priratra.emeibiz.core.security;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.utils.PrefsManager;

/**
 * 安全设置：当前登录账号
 */
public class SecurityActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_security);
        applyHeaderPadding();
        setTitle(R.string.security_title);

        ((TextView) findViewById(R.id.tv_account)).setText(PrefsManager.getInstance().getUserName());
    }
}
