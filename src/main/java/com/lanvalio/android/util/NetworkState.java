package com.lanvalio.android.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanvalio.android.AppContext;

/**
 * 手机网络状态
 * 
 */
public class NetworkState {
	
	/** 0：无网络，1：WIFI网络，2：移动网络 */
	private static int networkType = 0;
	
	static {
		updateNetworkType();
	}
	
	public static void updateNetworkType() {
		int netType;
		
		ConnectivityManager manage = (ConnectivityManager) AppContext.getContext().getSystemService(
				Context.CONNECTIVITY_SERVICE);
		
		NetworkInfo mNetworkInfo = manage.getActiveNetworkInfo();
		if (mNetworkInfo != null && mNetworkInfo.isConnectedOrConnecting()) {
			int type = mNetworkInfo.getType();
			String typeName = mNetworkInfo.getTypeName();
			
			System.out.println("type: " + type + "  typeName: " + typeName);
			
			if (typeName.equalsIgnoreCase("WIFI")) {
				netType = 1;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				netType = 2;
			} else {
				netType = 0;
			}
		} else {
			netType = 0;
		}
		
		setNetworkType(netType);
	}
	
	/**
	 * 获取当前网络状态
	 * 
	 * @return 0：无网络，1：WIFI网络，2：移动网络
	 */
	public static int getNetworkType() {
		return networkType;
	}
	
	/**
	 * 设置当前网络状态
	 * 
	 * @param networkType
	 */
	private static void setNetworkType(int networkType) {
		NetworkState.networkType = networkType;
	}
	
}
