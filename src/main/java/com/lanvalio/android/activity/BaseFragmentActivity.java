package com.lanvalio.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.lanvalio.android.ActivityStack;
import com.lanvalio.android.handler.WeakHandler;

/**
 * Activity基类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements WeakHandler.MessageListener {

	protected String tag = "";
	protected Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = String.valueOf(hashCode());
		handler = new WeakHandler(this);
		ActivityStack.addActivity(this);
		initData(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ActivityStack.removeActivity(this);
	}

	/**
	 * 初始化数据，子类需要实现该接口
	 * 
	 * @Description
	 * @param savedInstanceState
	 */
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * 禁止使用
	 */
	@Override
	@Deprecated
	public View findViewById(int id) {
		return super.findViewById(id);
	}

}
