package com.lanvalio.android;

import android.content.Context;

/**
 * 项目全局的Context变量存放类
 * 
 * @Title: AppContext.java
 * @Package com.lanvalio.android
 * 
 */
public class AppContext {

	private static Context context;

	public static Context getContext() {
		return context;
	}

	/**
	 * 设置全局的Context（传入Application的Context），需在使用NetworkState等之前调用
	 * 
	 * @param context
	 */
	public static void setContext(Context context) {
		AppContext.context = context;
	}

}
