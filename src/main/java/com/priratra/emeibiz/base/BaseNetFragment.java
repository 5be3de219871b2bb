/*
 * Extends the fragment base with three state views, for no network, loading and content, found in
 * the inflated layout. showLoading, showNoNet and showContent make one of them visible and hide
 * the others with GONE, so the hidden ones take no space. A tap on the no-network view calls the
 * subclass's onNetRetry.
 */
package com.priratra.emeibiz.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priratra.emeibiz.R;

/**
 * Fragment基类 - 支持网络状态.
 */
public abstract class BaseNetFragment extends BaseFragment {

	protected View noNetLayout;

	protected View loadingLayout;
	
	protected View contentLayout;

	@Override
	protected void inflateContent(LayoutInflater inflater, int layoutResId, ViewGroup parent) {
		// The header is bound first, then the state views are looked up in the same contentView.
		super.inflateContent(inflater, layoutResId, parent);

		initNetLayouts();
	}
	
	protected void initNetLayouts() {
		// Each view is looked up only while its field is null. An id absent from the layout leaves
		// the field null, and the show methods then skip it.
		if (contentView == null) {
			return ;
		}
		if (noNetLayout == null) {
			noNetLayout = contentView.findViewById(R.id.no_net_layout);
		}
		if (loadingLayout == null) {
			loadingLayout = contentView.findViewById(R.id.loading_layout);
		}
		if (contentLayout == null) {
			contentLayout = contentView.findViewById(R.id.content_layout);
		}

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
			noNetLayout.setVisibility(View.GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}	
	}

	/**
	 * 网络异常，显示无网络布局并隐藏内容区域.
	 */
	protected void showNoNet() {
		if (noNetLayout != null) {
			noNetLayout.setVisibility(View.VISIBLE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.GONE);
		}
	}
	
	public void showContent() {
		if (noNetLayout != null) {
			noNetLayout.setVisibility(View.GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
		}
		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}	
	}

}
