package com.lanvalio.android.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvalio.android.ActivityStack;
import com.lanvalio.android.itemview.binding.DataBindable;
import com.lanvalio.android.util.NetworkState;
import com.lanvalio.android.view.MyRadioButton;
import com.lanvalio.android.view.ScaleFrameLayout;
import com.lanvalio.android.view.ScaleLinearLayout;
import com.priratra.emeibiz.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ExampleActivityTest {

	private ActivityController<ExampleActivity> controller;
	private ExampleActivity activity;
	private ViewGroup titleBar;

	@Before
	public void setUp() {
		setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		controller = Robolectric.buildActivity(ExampleActivity.class).setup();
		activity = controller.get();
		titleBar = activity.findView(R.id.titleBar);
		idle();
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ConnectivityManager connectivity() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	private static void setNetwork(int type, String typeName) {
		NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(info, "mTypeName", typeName);
		shadowOf(connectivity()).setActiveNetworkInfo(info);
	}

	private static int measureHeight(View view, int width) {
		view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Test
	public void activityHandlesMessagesAndStaysInStackUntilDestroyed() {
		TextView network = activity.findView(R.id.lanvalio_network);
		assertEquals("WIFI网络", network.getText().toString());
		setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		titleBar.getChildAt(2).performClick();
		assertEquals("WIFI网络", network.getText().toString());
		idle();
		assertEquals("移动网络", network.getText().toString());

		assertTrue(ActivityStack.removeActivity(activity));
		ActivityStack.addActivity(activity);
		controller.pause().stop().destroy();
		assertFalse(ActivityStack.removeActivity(activity));
	}

	@Test
	public void titleBarsRouteClicksToTheirParts() {
		ViewPager pager = activity.findView(R.id.lanvalio_pager);
		ViewGroup pagerBar = (ViewGroup) activity.getFragmentManager().findFragmentById(R.id.lanvalio_fragment).getView();
		assertSame(activity, activity.getFragmentManager().findFragmentById(R.id.lanvalio_fragment).getContext());
		pagerBar.getChildAt(1).performClick();
		assertEquals(0, pager.getCurrentItem());
		idle();
		assertEquals(1, pager.getCurrentItem());
		pagerBar.getChildAt(0).performClick();
		idle();
		assertEquals(0, pager.getCurrentItem());

		pager.setCurrentItem(2);
		titleBar.getChildAt(1).performClick();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(activity.isFinishing());
		titleBar.getChildAt(0).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void pagerAdapterMakesItemViewsByTypeAndReusesThem() {
		PagerAdapter adapter = ((ViewPager) activity.findView(R.id.lanvalio_pager)).getAdapter();
		FrameLayout parent = new FrameLayout(activity);
		assertEquals(3, adapter.getCount());
		Object first = adapter.instantiateItem(parent, 0);
		assertTrue(first instanceof ExampleActivity.FramePageView);
		assertTrue(adapter.instantiateItem(parent, 1) instanceof ExampleActivity.LinearPageView);
		adapter.destroyItem(parent, 0, first);
		Object third = adapter.instantiateItem(parent, 2);
		assertTrue(third instanceof ExampleActivity.RelativePageView);
		assertNotSame(first, third);
		assertSame(first, adapter.instantiateItem(parent, 0));
		assertSame(parent, ((View) first).getParent());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void itemViewBaseLayoutsInflateAndBindData() {
		PagerAdapter adapter = ((ViewPager) activity.findView(R.id.lanvalio_pager)).getAdapter();
		FrameLayout parent = new FrameLayout(activity);
		String[] titles = { "封面", "介绍", "详情" };
		for (int i = 0; i < titles.length; i++) {
			View page = (View) adapter.instantiateItem(parent, i);
			assertEquals(titles[i], ((TextView) page.findViewById(R.id.lanvalio_page_title)).getText().toString());
			((DataBindable<ExampleActivity.Page>) page).setData(new ExampleActivity.Page(i, "新" + i));
			assertEquals("新" + i, ((TextView) page.findViewById(R.id.lanvalio_page_title)).getText().toString());
		}
		View cover = (View) adapter.instantiateItem(parent, 0);
		assertSame(activity.getCover("封面"), ((BitmapDrawable) cover.getBackground()).getBitmap());
	}

	@Test
	public void scaleLayoutsMeasureToTheirScale() {
		assertEquals(300, measureHeight(activity.findView(R.id.lanvalio_banner), 400));
		assertEquals(900, measureHeight(new ScaleFrameLayout(activity), 1600));
		assertEquals(900, measureHeight(new ScaleLinearLayout(activity), 1600));
	}

	@Test
	public void wifiOnlyButtonChecksOnlyOnWifi() {
		// 布局中写明 checked 的按钮一开始就是选中的
		assertTrue(new MyRadioButton(activity,
				Robolectric.buildAttributeSet().addAttribute(android.R.attr.checked, "true").build()).isChecked());
		MyRadioButton wifiOnly = activity.findView(R.id.lanvalio_wifi_only);
		setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		titleBar.getChildAt(2).performClick();
		idle();
		wifiOnly.performClick();
		assertFalse(wifiOnly.isChecked());
		setNetwork(ConnectivityManager.TYPE_WIFI, "WIFI");
		titleBar.getChildAt(2).performClick();
		idle();
		wifiOnly.performClick();
		assertTrue(wifiOnly.isChecked());
	}

	@Test
	public void networkStateFollowsActiveNetwork() {
		assertEquals(1, NetworkState.getNetworkType());
		setNetwork(ConnectivityManager.TYPE_MOBILE, "MOBILE");
		NetworkState.updateNetworkType();
		assertEquals(2, NetworkState.getNetworkType());
		shadowOf(connectivity()).setActiveNetworkInfo(null);
		NetworkState.updateNetworkType();
		assertEquals(0, NetworkState.getNetworkType());
	}

}
