package com.lanvalio.android.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvalio.android.ActivityStack;
import com.lanvalio.android.activity.BaseFragmentActivity;
import com.lanvalio.android.view.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SupportFragmentTest {

	public static class HostActivity extends BaseFragmentActivity {

		final StringBuilder events = new StringBuilder();

		@Override
		protected void initData(Bundle savedInstanceState) {
			handler.sendEmptyMessage(1);
		}

		@Override
		public void onMessage(Message message) {
			events.append("activity").append(message.what);
		}

	}

	public static class BarFragment extends TitleBarFragment {

		final StringBuilder events = new StringBuilder();

		@Override
		protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			TitleBar bar = new TitleBar(getActivity(), null);
			bar.setLeft(new View(getActivity()));
			bar.setMiddle(new View(getActivity()));
			bar.setRight(new View(getActivity()));
			bar.setOnClickListener(this);
			return bar;
		}

		@Override
		protected void initData(Bundle savedInstanceState) {
			handler.sendEmptyMessage(2);
		}

		@Override
		public void onMessage(Message message) {
			events.append("fragment").append(message.what);
		}

		@Override
		public void onLeftClick(View view) {
			events.append("L");
		}

		@Override
		public void onMiddleClick(View view) {
			events.append("M");
		}

		@Override
		public void onRightClick(View view) {
			events.append("R");
		}

	}

	@Test
	public void supportActivityAndTitleBarFragmentHandleMessagesAndClicks() {
		ActivityController<HostActivity> controller = Robolectric.buildActivity(HostActivity.class).setup();
		HostActivity activity = controller.get();
		BarFragment fragment = new BarFragment();
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("activity1", activity.events.toString());
		assertEquals("fragment2", fragment.events.toString());
		assertSame(activity, fragment.getContext());

		ViewGroup bar = (ViewGroup) fragment.getView();
		bar.getChildAt(2).performClick();
		bar.getChildAt(0).performClick();
		bar.getChildAt(1).performClick();
		assertEquals("fragment2RLM", fragment.events.toString());

		assertTrue(ActivityStack.removeActivity(activity));
		ActivityStack.addActivity(activity);
		controller.pause().stop().destroy();
		assertFalse(ActivityStack.removeActivity(activity));
	}

}
