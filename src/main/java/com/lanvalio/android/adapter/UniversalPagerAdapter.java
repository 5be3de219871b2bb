package com.lanvalio.android.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.lanvalio.android.adapter.factory.ItemViewFactory;
import com.lanvalio.android.itemview.binding.ViewType;

import java.util.List;

/**
 * 通用的ViewPager的基类，主要为ItemView服务
 * 
 */
public class UniversalPagerAdapter<T extends ViewType> extends CommonBasePagerAdapter<T> {

	private ItemViewFactory<T> factory;

	/**
	 * @param items 每一页的数据
	 * @param factory 根据数据的类型生成对应ItemView的工厂
	 */
	public UniversalPagerAdapter(List<T> items, ItemViewFactory<T> factory) {
		super(items);
		this.factory = factory;
	}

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
