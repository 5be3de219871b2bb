/*
 * Base activity that registers with the event bus for its create-to-destroy lifetime. It forwards
 * an NwEvent to handleEvent when the event's main type is exactly its runtime class. Each
 * setContentView(int) call looks up the header back button, right button and title and binds their
 * clicks, and the setters then show and fill them when present. Session state from SessionHelper
 * is written into the saved-instance bundle and read back on restore.
 */
package com.priratra.emeibiz.base;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.eventbus.EventBusHolder;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.utils.ScreenUtils;

import java.lang.reflect.Type;

/**
 * Activity基类.
 * <pre>
 * 功能：<br>
 * 1. 封装 Bus 事件接收。<br>
 * 2. 封装 标题头 导航相关方法。<br>
 * </pre>
 */
public abstract class BaseFragmentActivity extends AppCompatActivity {
	protected TextView rightButton;
	protected TextView backButton;
	protected TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHolder.getBus().register(this);
	}

	@Override
	protected void onDestroy() {
		// Unregisters before super.onDestroy so no bus event is delivered while the activity tears
		// down.
		EventBusHolder.getBus().unregister(this);
		super.onDestroy();
	}
	
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID);

		// Only this layout-id overload refreshes the header; other setContentView overloads leave
		// the fields as they were.
		initHeader();
	}

	
	protected void initHeader() {
		// Unlike the fragment base, the fields are always replaced, so a second setContentView
		// rebinds to the new layout and a missing id clears the field.
		backButton = (TextView) findViewById(R.id.header_back_btn);
		rightButton = (TextView) findViewById(R.id.header_right_tv);
		titleView = (TextView) findViewById(R.id.header_tv);
		
		if (backButton != null) {
			backButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (!interceptBack()) {
						exitActivity();
					}
				}
			});
		}

		if (rightButton != null) {
			rightButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					onRightClick();
				}
			});
		}
	}

	/**
	 * 子类可使用此方法拦截左上角返回按钮点击事件.
	 * @return true: 拦截, 不执行 finish
	 * 	       false: 继续 finish
	 */
	public boolean interceptBack() {
		return false;
	}

	public void onRightClick() {
	}
	
	public void exitActivity() {
		finish();
	}

	@Override
	public void setTitle(int resId) {
		if (titleView != null) {
			// The title is made visible before its text is set, so a layout that starts with it
			// hidden still shows it.
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(getString(resId));
		}
	}
	
	public void setHeaderTitle(String text) {
		if (titleView != null) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText(text);
		}
	}
	
	public void setRightText(String text) {
		if (rightButton != null) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(text);
		}
	}

	public void hideBackButton() {
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}
	
	public void setRightText(int res) {
		if (rightButton != null) {
			rightButton.setVisibility(View.VISIBLE);
			rightButton.setText(res);
		}		
	}

	protected final Type getEventType() {
		return getClass();
	}

	protected void handleEvent(final NwEvent event) {
	};

	public final void onEvent(NwEvent event) {
		if (event == null) {
			return ;
		}
		// Exact class match: a subclass instance does not receive events typed for its parent
		// class.
		if (event.typeInfo.mainType == getEventType()) {
			handleEvent(event);
		}
	}

	/**
	 * 设置header的padding为statusbar高度.
	 */
	protected void applyHeaderPadding() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Same height formula as the fragment base: 46 dp converted to pixels plus the status
			// bar height, with that status bar height used as top padding.
			int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
			View header = findViewById(R.id.header);
			ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
			layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F,
					getResources().getDisplayMetrics()) + statusBarHeight;
			header.setLayoutParams(layoutParams);
			header.setPadding(0, statusBarHeight, 0, 0);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Runs after super, so the same bundle carries both view state and session state.
		SessionHelper.saveToBundle(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		// Android calls this after onStart, so session values restored here are not yet in place
		// during onCreate.
		SessionHelper.restoreFromBundle(savedInstanceState);
	}
}
