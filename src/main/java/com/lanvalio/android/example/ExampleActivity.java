package com.lanvalio.android.example;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvalio.android.AppContext;
import com.lanvalio.android.activity.TitleBarActivity;
import com.lanvalio.android.adapter.UniversalPagerAdapter;
import com.lanvalio.android.adapter.factory.DataProvider;
import com.lanvalio.android.adapter.factory.ItemViewFactory;
import com.lanvalio.android.fragment.TitleBarFragmentWithoutV4;
import com.lanvalio.android.itemview.BaseFrameLayout;
import com.lanvalio.android.itemview.BaseLinearLayout;
import com.lanvalio.android.itemview.BaseRelativeLayout;
import com.lanvalio.android.itemview.binding.DataBindable;
import com.lanvalio.android.itemview.binding.ViewType;
import com.lanvalio.android.util.NetworkState;
import com.lanvalio.android.view.MyRadioButton;
import com.lanvalio.android.view.TitleBar;
import com.lanvalio.android.volley.BitmapLruCache;
import com.priratra.emeibiz.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 库的示例界面：标题栏（返回、回到第一页、刷新网络状态），4:3的轮播（每页按类型生成对应的ItemView，封面图片放在缓存中），
 * 当前网络状态，只有WIFI网络下才能选中的单选按钮，以及用消息翻页的标题栏Fragment
 * 
 */
public class ExampleActivity extends TitleBarActivity {

	private static final int MSG_UPDATE_NETWORK = 1;

	private final BitmapLruCache covers = new BitmapLruCache();
	private ViewPager pager;
	private TextView network;
	private MyRadioButton wifiOnly;

	@Override
	protected void initData(Bundle savedInstanceState) {
		AppContext.setContext(getApplicationContext());
		setContentView(R.layout.lanvalio_example);
		setTitleLeft(newText(this, R.string.lanvalio_back));
		setTitleMiddle(newText(this, R.string.lanvalio_example));
		setTitleRight(newText(this, R.string.lanvalio_refresh));
		network = findView(R.id.lanvalio_network);
		wifiOnly = findView(R.id.lanvalio_wifi_only);

		String[] titles = getResources().getStringArray(R.array.lanvalio_pages);
		final List<Page> pages = new ArrayList<Page>();
		for (int i = 0; i < titles.length; i++) {
			pages.add(new Page(i, titles[i]));
		}
		SparseArray<Class<? extends DataBindable<Page>>> views = new SparseArray<Class<? extends DataBindable<Page>>>();
		views.put(0, FramePageView.class);
		views.put(1, LinearPageView.class);
		views.put(2, RelativePageView.class);
		pager = findView(R.id.lanvalio_pager);
		pager.setAdapter(new UniversalPagerAdapter<Page>(pages, new ItemViewFactory<Page>(this, views, new DataProvider<Page>() {

			@Override
			public Page getItem(int position) {
				return pages.get(position);
			}
		})));

		if (savedInstanceState == null) {
			getFragmentManager().beginTransaction().add(R.id.lanvalio_fragment, new PagerBarFragment()).commit();
		}
		handler.sendEmptyMessage(MSG_UPDATE_NETWORK);
	}

	@Override
	public void onMessage(Message message) {
		if (message.what == MSG_UPDATE_NETWORK) {
			NetworkState.updateNetworkType();
			int type = NetworkState.getNetworkType();
			network.setText(getResources().getStringArray(R.array.lanvalio_network_types)[type]);
			wifiOnly.setEnableChecked(type == 1);
		}
	}

	@Override
	public void onLeftClick(View view) {
		finish();
	}

	@Override
	public void onMiddleClick(View view) {
		pager.setCurrentItem(0);
	}

	@Override
	public void onRightClick(View view) {
		handler.sendEmptyMessage(MSG_UPDATE_NETWORK);
	}

	/**
	 * 获取页面的封面：先从缓存中取，没有时生成并放入缓存
	 * 
	 * @param title
	 * @return
	 */
	public Bitmap getCover(String title) {
		Bitmap cover = covers.getBitmap(title);
		if (cover == null) {
			cover = Bitmap.createBitmap(320, 240, Bitmap.Config.RGB_565);
			cover.eraseColor(0xFF000000 | title.hashCode());
			covers.putBitmap(title, cover);
		}
		return cover;
	}

	private static TextView newText(Context context, int resId) {
		TextView text = new TextView(context);
		text.setText(resId);
		return text;
	}

	/**
	 * 轮播的一页，类型为它在轮播中的位置
	 * 
	 */
	public static class Page implements ViewType {

		private final int type;
		private final String title;

		public Page(int type, String title) {
			this.type = type;
			this.title = title;
		}

		public String getTitle() {
			return title;
		}

		@Override
		public int getViewType() {
			return type;
		}

	}

	/**
	 * 封面页：标题叠在缓存的封面上
	 * 
	 */
	public static class FramePageView extends BaseFrameLayout<Page> {

		private TextView title;

		public FramePageView(Context context) {
			super(context);
		}

		@Override
		protected void initViews() {
			title = (TextView) findViewById(R.id.lanvalio_page_title);
		}

		@Override
		protected int getLayoutResourceId() {
			return R.layout.lanvalio_page;
		}

		@Override
		protected void onDataChanged() {
			title.setText(data.getTitle());
			setBackground(new BitmapDrawable(getResources(), ((ExampleActivity) getContext()).getCover(data.getTitle())));
		}

	}

	/**
	 * 介绍页
	 * 
	 */
	public static class LinearPageView extends BaseLinearLayout<Page> {

		private TextView title;

		public LinearPageView(Context context) {
			super(context);
		}

		@Override
		protected void initViews() {
			title = (TextView) findViewById(R.id.lanvalio_page_title);
		}

		@Override
		protected int getLayoutResourceId() {
			return R.layout.lanvalio_page;
		}

		@Override
		protected void onDataChanged() {
			title.setText(data.getTitle());
		}

	}

	/**
	 * 详情页
	 * 
	 */
	public static class RelativePageView extends BaseRelativeLayout<Page> {

		private TextView title;

		public RelativePageView(Context context) {
			super(context);
		}

		@Override
		protected void initViews() {
			title = (TextView) findViewById(R.id.lanvalio_page_title);
		}

		@Override
		protected int getLayoutResourceId() {
			return R.layout.lanvalio_page;
		}

		@Override
		protected void onDataChanged() {
			title.setText(data.getTitle());
		}

	}

	/**
	 * 翻页的标题栏：点击左右两边时发送消息，翻到上一页、下一页
	 * 
	 */
	public static class PagerBarFragment extends TitleBarFragmentWithoutV4 {

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TitleBar bar = new TitleBar(getActivity(), null);
			bar.setLeft(newText(getActivity(), R.string.lanvalio_previous));
			bar.setRight(newText(getActivity(), R.string.lanvalio_next));
			bar.setOnClickListener(this);
			return bar;
		}

		@Override
		protected void initData(Bundle savedInstanceState) {
		}

		@Override
		public void onMessage(Message message) {
			ViewPager pager = ((ExampleActivity) getActivity()).pager;
			pager.setCurrentItem(pager.getCurrentItem() + message.what);
		}

		@Override
		public void onLeftClick(View view) {
			handler.sendEmptyMessage(-1);
		}

		@Override
		public void onMiddleClick(View view) {
		}

		@Override
		public void onRightClick(View view) {
			handler.sendEmptyMessage(1);
		}

	}

}
