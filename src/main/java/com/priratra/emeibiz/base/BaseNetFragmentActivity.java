/*
 * Activity version of the network-state views. Every setContentView(int) call binds the header and
 * then looks up the no-network, loading and content views, and the show methods switch which one
 * is visible. Hidden views use INVISIBLE rather than GONE, so they keep their layout space and the
 * visible one does not shift.
 */
package com.priratra.emeibiz.base;

import android.os.Bundle;
import android.view.View;

import com.priratra.emeibiz.R;

/**
 * Activity基类 - 支持网络状态.
 */
public abstract class BaseNetFragmentActivity extends BaseFragmentActivity {

	protected View noNetLayout;

	protected View loadingLayout;
	
	protected View contentLayout;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void setContentView(int layoutResID) {
		// super binds the header first, then the state views are looked up in the same layout.
		super.setContentView(layoutResID);
		
		initNetLayouts();
	}

	protected void initNetLayouts() {
		// Always replaced on each call; an id missing from the layout leaves the field null, and
		// the show methods then skip it.
		noNetLayout = findViewById(R.id.no_net_layout);
		loadingLayout = findViewById(R.id.loading_layout);
		contentLayout = findViewById(R.id.content_layout);

		if (noNetLayout != null) {
			noNetLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onNetRetry();
				}
			});
		}
	}
	
    /**
     * Called when the no-network view is tapped.
     */
    protected abstract void onNetRetry();	
	
	protected void showLoading() {
		if (noNetLayout != null) {
			noNetLayout.setVisibility(View.INVISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.INVISIBLE);
		}	
	}

	protected void showNoNet() {
		if (noNetLayout != null) {
			noNetLayout.setVisibility(View.VISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.INVISIBLE);
		}
	}
	
	protected void showContent() {
		if (noNetLayout != null) {
			noNetLayout.setVisibility(View.INVISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.INVISIBLE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}	
	}

}
