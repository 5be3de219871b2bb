package com.priratra.emeibiz.core.about;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.utils.AppUtils;

/**
 * 关于我们：应用名称与版本号
 */
public class AboutActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_about);
        applyHeaderPadding();
        setTitle(R.string.about_title);

        ((TextView) findViewById(R.id.tv_app_name)).setText(R.string.app_name);
        ((TextView) findViewById(R.id.tv_version)).setText(getString(R.string.about_version, AppUtils.getVersionName()));
    }
}
