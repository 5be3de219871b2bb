/*
 * Blocking message dialog whose only exit is its button, which restarts the login screen in a
 * fresh task. The text comes from the "message" extra, or a default relogin text when that is
 * missing or empty.
 */
package com.priratra.emeibiz.core.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.priratra.emeibiz.R;

public class SignOutActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Touches outside the dialog window do not close it.
        setFinishOnTouchOutside(false);
        setContentView(R.layout.activity_message_dialog);
        TextView messageTv = (TextView) findViewById(R.id.message_tv);
        String msg = getIntent().getStringExtra("message");
        if (!TextUtils.isEmpty(msg)) {
            messageTv.setText(msg);
        } else {
            messageTv.setText(getString(R.string.login_failed_relogin));
        }
        findViewById(R.id.button).setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, LoginActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity in the task, leaving login as the only
        // screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

}
