package com.lanvalio.android.adapter.factory;

/**
 * 数据提供者，用于获取每个位置和每个ItemType的ItemView的数据
 * 
 */
public interface DataProvider<T> {

	/**
	 * 根据对应位置获取数据
	 * 
	 * @Description
	 * @param position
	 * @return
	 */
	T getItem(int position);

}
