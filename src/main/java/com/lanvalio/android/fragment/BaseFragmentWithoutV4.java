package com.lanvalio.android.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvalio.android.handler.WeakHandler;

/**
 * Fragment基类
 * 
 */
public abstract class BaseFragmentWithoutV4 extends Fragment implements WeakHandler.MessageListener {

	protected String tag = "";
	protected Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tag = String.valueOf(this);
		handler = new WeakHandler(this);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return createView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initData(savedInstanceState);
		afterViews(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public Context getContext() {
		return getActivity();
	}

	/**
	 * Fragment的UI的View初始化，子类需要实现该接口
	 * 
	 * @param inflater
	 * @param container
	 * @param savedInstanceState
	 * @return
	 */
	protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	/**
	 * 初始化数据，子类需要实现该接口
	 * 
	 * @param savedInstanceState
	 */
	protected abstract void initData(Bundle savedInstanceState);

	/**
	 * 初始化完View和初始化完Data之后调用
	 * 
	 * @param savedInstanceState
	 */
	protected void afterViews(Bundle savedInstanceState) {
	}

}
