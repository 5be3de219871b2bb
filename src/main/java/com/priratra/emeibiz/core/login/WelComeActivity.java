/*
 * Shows a full-screen splash for two seconds, then picks the next screen from the stored logged-in
 * flag and the app type code. The delay runs through a Handler message with what 101, which
 * onDestroy cancels, so leaving the splash early starts nothing.
 */
package com.priratra.emeibiz.core.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.core.app.AppType;
import com.priratra.emeibiz.core.organizationmain.OrganizationMainActivity;
import com.priratra.emeibiz.core.salesmain.SalesMainActivity;
import com.priratra.emeibiz.utils.PrefsManager;

/**
 * Splash screen that routes to the login screen or to the main screen for the app type.
 */
public class WelComeActivity extends BaseFragmentActivity {

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 101:
                    navigateByRole();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // Fullscreen hides the status bar, and the translucent navigation flag lets the layout
        // extend under the navigation bar.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        setContentView(R.layout.activity_welcome);
        handler.sendEmptyMessageDelayed(101,2000);
    }

    private void navigateByRole(){
        if (PrefsManager.getInstance().isLoggedIn()) {
            // Logged-in users go to the sales main screen for type code "2" or the organization
            // main screen for "1"; logged-out users go to login.
            if (AppType.getTypeCode() == "2") {
                goToSalesMain();
            } else if (AppType.getTypeCode() == "1") {
                goToOrganizationMain();
            }
        } else {
            goToLogin();
        }
    }

    private void goToLogin() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        // Each route finishes the splash so Back from the next screen does not return here.
        finish();
    }

    private void goToOrganizationMain() {
        Intent intent = new Intent(this, OrganizationMainActivity.class);
        startActivity(intent);
        finish();
    }

    private void goToSalesMain() {
        Intent intent = new Intent(this, SalesMainActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }
}
