package com.lanvalio.android.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Stack;

/**
 * 通用的ViewPager的基类，主要是对View进行缓存
 * 
 */
public abstract class CommonBasePagerAdapter<T> extends PagerAdapter {

	protected List<T> items;

	private SparseArray<Stack<View>> viewCache;

	/**
	 * @param items 每一页的数据
	 */
	public CommonBasePagerAdapter(List<T> items) {
		this.items = items;
		this.viewCache = new SparseArray<Stack<View>>();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		View view = (View) object;
		container.removeView(view);
		getViewStack(position).push(view);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Stack<View> stack = getViewStack(position);
		View view = getItemView(position, stack.isEmpty() ? null : stack.pop(), container);
		container.addView(view);
		return view;
	}

	/**
	 * 获取对应位置的view
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	protected abstract View getItemView(int position, View convertView, ViewGroup parent);

	/**
	 * 根据位置获取对应类型
	 * 
	 * @Description
	 * @param position
	 * @return
	 */
	public int getItemViewType(int position) {
		return 0;
	}

	/**
	 * 获取ItemView的类型个数
	 * 
	 * @return
	 */
	public int getViewTypeCount() {
		return 1;
	}

	private Stack<View> getViewStack(int position) {
		int type = getItemViewType(position);
		if (type < 0 || type >= getViewTypeCount()) {
			throw new IllegalArgumentException("getItemViewType must not less than 0 and bigger than getViewTypeCount");
		}
		Stack<View> stack = viewCache.get(type);
		if (stack == null) {
			stack = new Stack<View>();
			viewCache.put(type, stack);
		}
		return stack;
	}

}
