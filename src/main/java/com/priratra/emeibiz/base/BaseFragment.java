/*
 * Base for fragments that registers with the event bus from onCreate to onDestroy. It passes an
 * NwEvent to handleEvent only when the event's main type equals the fragment's own runtime class.
 * Subclasses build their view with inflateContent, which clears the header fields and then binds
 * the back button, right button and title found in the new layout. The back button finishes the
 * host activity unless interceptBack returns true.
 */
package com.priratra.emeibiz.base;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.eventbus.EventBusHolder;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.utils.ScreenUtils;

import java.lang.reflect.Type;

/**
 * 普通Fragment基类.
 * <pre>
 * 功能：<br>
 * 1. 封装 Bus 事件接收。<br>
 * 2. 封装 标题头 导航相关方法。<br>
 * 3. 封装 fragment 装载。<br>
 * 
 * 约定：<br>
 * 1. 子类在 onCreateView 中使用 inflateContent 装载内容视图。<br>
 * 2. 子类可以重写 onRightClick() 响应导航右按钮点击事件。<br>
 * 3. 子类重写 interceptBack() 拦截导航左按钮点击事件。<br>
 * 4. 子类通过 exitActivity() 替代 finish()，用于关闭当前activity。<br>
 * 5. 使用 titleView 来设置标题. <br>
 * </pre>
 */
public abstract class BaseFragment extends Fragment {
    protected View contentView;
    
    /**
     * Taken from the application singleton when the fragment is constructed, so it does not follow
     * the host activity's lifecycle.
     */
    protected Context appContext = EMeiBizApplication.getInstance();

    protected TextView rightButton;
	protected TextView backButton;
	protected TextView titleView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBusHolder.getBus().register(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBusHolder.getBus().unregister(this);
	}

	/**
	 * Matching is by identity. An event whose main type is MyFragment.class reaches MyFragment,
	 * but not a subclass of it, because getEventType returns the runtime class.
	 */
	public final void onEvent(NwEvent event) {
		if (event == null) {
			return ;
		}
		if (event.typeInfo.mainType == getEventType()) {
			handleEvent(event);
		}
	}
	
	protected final Type getEventType() {
		return getClass();
	}

	/**
	 * 用于接收网络事件, 子类重写处理.
	 */
	protected void handleEvent(NwEvent event) {
	};
	
	/**
	 * 装载内容视图并初始化导航条.
	 */
	protected void inflateContent(LayoutInflater inflater, int layoutResId, ViewGroup parent) {
		contentView = inflater.inflate(layoutResId, parent, false);
		// Drops references from any earlier inflation so that initHeader looks them up in the new
		// view instead of keeping views from the old one.
		backButton = rightButton = titleView = null;

		initHeader();
	}
	
	/**
	 * Each view is looked up only while its field is null, so this can be called again without
	 * rebinding; an id missing from the layout leaves its field null.
	 */
	protected void initHeader() {
		if (contentView == null) {
			return ;
		}
		if (backButton == null) {
			backButton = (TextView) contentView.findViewById(R.id.header_back_btn);
			if (backButton != null) {
				backButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Returning true from interceptBack keeps the activity open.
						if (!interceptBack()) {
							exitActivity();
						}
					}
				});
			}	
		}


		if (rightButton == null) {
			rightButton = (TextView) contentView.findViewById(R.id.header_right_tv);
			if (rightButton != null) {
				rightButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onRightClick();
					}
				});
			}	
		}
		
		if (titleView == null) {
			titleView = (TextView) contentView.findViewById(R.id.header_tv);
		}
	}

	/**
	 * 子类可使用此方法拦截左上角返回按钮点击事件.
	 * @return true: 拦截, 不执行 finish
	 * 	       false: 继续 finish
	 */
	public boolean interceptBack() {
		return false;
	}

	public void onRightClick() {
	}
	
	public void exitActivity() {
		Activity activity = this.getActivity();
		// When the fragment is detached there is no activity and nothing happens.
		if (activity != null) {
			activity.finish();	
		}
	}
	
	public void setTitle(int resId) {
		// Before inflateContent has found a title view, this does nothing.
		if (titleView != null) {
			titleView.setText(resId);
		}
	}	
	
	public void setTitle(String title) {
		if (titleView != null) {
			titleView.setText(title);
		}
	}

	public void hideBackButton() {
		if (backButton != null) {
			backButton.setVisibility(View.GONE);
		}
	}

	/**
	 * key event处理
	 *
	 * @param keyCode key code
	 * @param event key event
	 * @return 是否结束事件传递
	 */
	public boolean onKeyEvent(int keyCode, KeyEvent event) {
        return false;
    }

	/**
	 * 设置header的padding为statusbar高度.
	 */
	protected void applyHeaderPadding() {
		// Below KitKat the header keeps its layout. This needs contentView and a view with id
		// header, since neither is null-checked.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			int statusBarHeight = ScreenUtils.getStatusBarHeight(getContext());
			View header = contentView.findViewById(R.id.header);
			ViewGroup.LayoutParams layoutParams = header.getLayoutParams();
			// Example: at density 3 with a 72 px status bar, the height is 138 + 72 = 210 px, and
			// the 72 px becomes top padding so the header content sits below the bar.
			layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46.0F,
					getResources().getDisplayMetrics()) + statusBarHeight;
			header.setLayoutParams(layoutParams);
			header.setPadding(0, statusBarHeight, 0, 0);
		}
	}
}
