package com.lanvalio.android.fragment;

import com.lanvalio.android.view.TitleBar;

/**
 * 封装了TitleBar的Fragment基类：需要在UI中使用TitleBar的Fragment都可以继承
 * 不使用V4包的Fragment时继承该类，否则继承{@link TitleBarFragment}
 * 
 * @Title: TitleBarFragmentWithoutV4.java
 * @Package com.lanvalio.android.fragment
 * @Description
 * 
 */
public abstract class TitleBarFragmentWithoutV4 extends BaseFragmentWithoutV4 implements TitleBar.OnTitleBarClickListener {

}
