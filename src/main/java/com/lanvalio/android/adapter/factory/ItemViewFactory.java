package com.lanvalio.android.adapter.factory;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvalio.android.itemview.binding.DataBindable;
import com.lanvalio.android.itemview.binding.ViewType;

import java.lang.reflect.Constructor;

/**
 * 可以根据对应的ItemModel来生成对应的ItemView的工厂
 * 
 */
public class ItemViewFactory<T extends ViewType> {

	private int viewTypeCount;// ItemView的类型个数
	private SparseArray<Class<? extends DataBindable<T>>> viewClasses;// ItemView的类型
	private DataProvider<T> dataProvider;// 数据提供者
	private Context context;

	/**
	 * @param context 创建ItemView用的Context
	 * @param viewClasses 每个ItemType对应的ItemView类型，需有(Context)的public构造方法
	 * @param dataProvider 数据提供者
	 */
	public ItemViewFactory(Context context, SparseArray<Class<? extends DataBindable<T>>> viewClasses, DataProvider<T> dataProvider) {
		this.context = context;
		this.viewClasses = viewClasses;
		this.dataProvider = dataProvider;
		this.viewTypeCount = viewClasses.size();
	}

	/**
	 * 根据对应的位置生成ItemView，View是需要复用的 使用反射会耗费很多时间，建议每次都复用View
	 * 
	 * @param position
	 * @param convertView
	 * @param parent
	 * @return
	 */
	@SuppressWarnings("unchecked")
	public View createOrReuseView(int position, View convertView, ViewGroup parent) {
		View view;
		if (convertView == null) {
			Class<? extends DataBindable<T>> viewClass = viewClasses.get(getItemType(position));
			try {
				Constructor<? extends DataBindable<T>> constructor = viewClass.getConstructor(Context.class);
				view = (View) constructor.newInstance(context);
			} catch (Exception e) {
				e.printStackTrace();
				view = convertView;
			}
		} else {
			view = convertView;
		}
		((DataBindable<T>) view).setData(dataProvider.getItem(position));
		return view;
	}

	/**
	 * 根据对应位置的数据获取对应的数据类型
	 * 
	 * @param position
	 * @return
	 */
	public int getItemType(int position) {
		return viewTypeCount == 1 ? 0 : dataProvider.getItem(position).getViewType();
	}

	public int getViewTypeCount() {
		return viewTypeCount;
	}

}
