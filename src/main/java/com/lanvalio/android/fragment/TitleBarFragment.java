package com.lanvalio.android.fragment;

import com.lanvalio.android.view.TitleBar;

/**
 * 封装了TitleBar的Fragment基类：需要在UI中使用TitleBar的Fragment都可以继承
 * 
 */
public abstract class TitleBarFragment extends BaseFragment implements TitleBar.OnTitleBarClickListener {

}
