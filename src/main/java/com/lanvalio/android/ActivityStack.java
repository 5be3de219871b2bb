package com.lanvalio.android;

import android.app.Activity;

import java.util.ArrayList;

/**
 * Activity的容器，用于存放所有启动过的Activity的栈
 * 
 */
public class ActivityStack {

	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * 将Activity放入后进先出(LIFO)的栈中
	 */
	public static final boolean addActivity(Activity activity) {
		return activities.add(activity);
	}

	/**
	 * 从Activity栈中移除这个Activity。
	 */
	public static final boolean removeActivity(Activity activity) {
		return activities.remove(activity);
	}

}
