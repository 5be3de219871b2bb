/*
 * Shows the message extra with one button and acts on the type extra. Types 101 and 102 make the
 * button open LoginActivity and swallow the back key. Any other type, 100 by default, just closes.
 */
package com.priratra.emeibiz.core.version;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.core.login.LoginActivity;

public class MessageDialogActivity extends Activity implements View.OnClickListener {
	
	private int type = 100;
	
	protected void onCreate(Bundle savedStateInstance) {
		super.onCreate(savedStateInstance);
		setContentView(R.layout.activity_message_dialog);
		TextView messageTextView = (TextView) findViewById(R.id.message_tv);
		type = getIntent().getIntExtra("type", 100);
		String message = getIntent().getStringExtra("message");
		// An empty or missing message leaves the layout's own text in place.
		if(!TextUtils.isEmpty(message)) {
			messageTextView.setText(message);
		}
		
		findViewById(R.id.button).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// types 101 and 102 send the user back to login instead of just closing
		switch (type) {
		case 102:
		case 101:
		{
			Intent intent = new Intent(this, LoginActivity.class);
			// CLEAR_TASK with NEW_TASK empties the current task, this screen included, so login
			// becomes its only activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
		default:
			finish();
			break;
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (type) {
		case 102:
		case 101:
			// Back is consumed for the login types, so the button is the only way out.
			if(keyCode == KeyEvent.KEYCODE_BACK) {
				return true;
			}
			return super.onKeyDown(keyCode, event);
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
