/*
 * Hosts the salesman's two tabs, the organization list and the order list, as fragments added once
 * into one container. Tabs are switched by showing one fragment and hiding the other. The radio
 * group picks the tab and records currentFragment, which then gets back-key presses and activity
 * results first. Both fragments and the checked tab are saved in the instance state and restored
 * on recreation, so no duplicate fragments are added. A version check runs at start unless the
 * activity was opened straight from login or register, and its reply goes to the version checker.
 */
package com.priratra.emeibiz.core.salesmain;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioGroup;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.base.BaseFragment;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.core.order.OrderListFragment;
import com.priratra.emeibiz.core.version.VersionChecker;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.utils.AppUtils;

/**
 * 主界面
 */
public class SalesMainActivity extends BaseNetFragmentActivity implements OrderListFragment.MenuListener {
	private RadioGroup tabGroup;
	private FragmentManager fragmentManager;
	private SalesmanMainFragment mainFragment;
	private OrderListFragment orderListFragment;
	private BaseFragment currentFragment;
	private boolean fromLoginOrRegister;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		setContentView(R.layout.activity_sales_main);

		fromLoginOrRegister = getIntent().getBooleanExtra("ext_key_is_from_login_or_register", false);
		fragmentManager = getSupportFragmentManager();
		// After recreation the fragment manager already holds both fragments. Fetching them by the
		// saved keys stops addFragments from creating and adding second copies.
		if (savedInstanceState != null) {
			mainFragment = (SalesmanMainFragment) fragmentManager.getFragment(savedInstanceState, "mSalesmanMainFragment");
			orderListFragment = (OrderListFragment) fragmentManager.getFragment(savedInstanceState, "mOrderListFragment");
		}
		addFragments();

		tabGroup = (RadioGroup) findViewById(R.id.rg_tabs);
		tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rb_main:
					fragmentManager.beginTransaction().show(mainFragment).hide(orderListFragment).commit();
					currentFragment = mainFragment;
					break;

				case R.id.rb_order:
					fragmentManager.beginTransaction().show(orderListFragment).hide(mainFragment).commit();
					currentFragment = orderListFragment;
					break;
				}
			}
		});

		// Checking the main tab fires the listener above, which sets currentFragment; the key and
		// result handlers rely on it being set.
		tabGroup.check(R.id.rb_main);

		// Starts the application's location alarm each time this screen is created.
		EMeiBizApplication.scheduleLocationAlarm();

		if (!fromLoginOrRegister) {
			// Tag 200 routes the reply to handleEvent. Launches from login or register skip the
			// check.
			MerchantRepository.getInstance().checkVersion(AppUtils.getVersionName(), new GenericTypeInfo(this.getEventType(), 200));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-applies show and hide for the checked tab. The state-loss commit lets this run even
		// after state has been saved.
		updateFragmentVisibility();
	}

	private void updateFragmentVisibility() {
		int tabId = tabGroup.getCheckedRadioButtonId();
		if (tabId == R.id.rb_main) {
			fragmentManager.beginTransaction().show(mainFragment).hide(orderListFragment).commitAllowingStateLoss();
		} else if (tabId == R.id.rb_order) {
			fragmentManager.beginTransaction().show(orderListFragment).hide(mainFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onNetRetry() {

	}

	/**
	 * Each fragment is added only if it is not already in the manager. The main fragment is added
	 * last, and both stay attached, so visibility alone decides which one shows.
	 */
	private void addFragments() {
		if (orderListFragment == null) {
			orderListFragment = new OrderListFragment();
		}
		if (!orderListFragment.isAdded()) {
			fragmentManager.beginTransaction().add(R.id.fl_content, orderListFragment).commitAllowingStateLoss();
		}
		if (mainFragment == null) {
			mainFragment = new SalesmanMainFragment();
		}
		if (!mainFragment.isAdded()) {
			fragmentManager.beginTransaction().add(R.id.fl_content, mainFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void handleEvent(NwEvent event) {
		super.handleEvent(event);
		if (event.success) {
			// Only successful replies reach the version checker; failures are dropped without
			// notice.
			VersionChecker.checkVersion(this, event.response);
		}
	}

	/**
	 * A true result from the fragment consumes the key, and the activity's default handling is
	 * skipped.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 当前 Fragment 先处理按键
		if (this.currentFragment.onKeyEvent(keyCode, event)) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onMenuShown() {
		// The shadow covers the screen while the order-list menu is open. Its empty click listener
		// makes it take taps, so they do not reach the views beneath.
		findViewById(R.id.shadow).setVisibility(View.VISIBLE);
		findViewById(R.id.shadow).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void onMenuHidden() {
		findViewById(R.id.shadow).setVisibility(View.GONE);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The checked radio button id is saved under this key and read back in
		// onRestoreInstanceState.
		outState.putInt("5f3bbbb1199b9eae0d8e02b543fc6e77", tabGroup.getCheckedRadioButtonId());
		if (mainFragment != null) {
			this.getSupportFragmentManager().putFragment(outState, "mSalesmanMainFragment", mainFragment);
		}
		if (orderListFragment != null) {
			this.getSupportFragmentManager().putFragment(outState, "mOrderListFragment", orderListFragment);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Re-checking the saved tab fires the listener, which shows that fragment and resets
		// currentFragment.
		tabGroup.check(savedInstanceState.getInt("5f3bbbb1199b9eae0d8e02b543fc6e77"));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the tab currently shown, whatever its request code.
		this.currentFragment.onActivityResult(requestCode, resultCode, data);
	}
}
