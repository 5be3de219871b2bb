package com.lanvalio.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lanvalio.android.adapter.factory.ItemViewFactory;
import com.lanvalio.android.itemview.base.ItemModel;

/**
 * 通用的ViewPager的基类，主要为ItemView服务
 * 
 */
public class UniversalPagerAdapter<T extends ItemModel> extends CommonBasePagerAdapter<T> {

	private ItemViewFactory<T> factory;

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		return factory.createOrReuseView(position, convertView, parent);
	}

	@Override
	public int getItemViewType(int position) {
		return factory.getItemType(position);
	}

	@Override
	public int getViewTypeCount() {
		return factory.getViewTypeCount();
	}

}
