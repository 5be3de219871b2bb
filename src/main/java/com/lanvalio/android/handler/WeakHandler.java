package com.lanvalio.android.handler;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 弱引用的Handler，防止因为Handler导致Activity或者Fragment无法被销毁
 * 
 */
public class WeakHandler extends Handler {

	/**
	 * 消息监听接口，接收Handler分发的消息
	 * 
	 */
	public static interface MessageListener {

		public void onMessage(Message message);

	}

	private WeakReference<MessageListener> listener;// 弱引用持有的消息监听

	public WeakHandler(MessageListener listener) {
		this.listener = new WeakReference<MessageListener>(listener);
	}

	@Override
	public void handleMessage(Message msg) {
		MessageListener l = listener.get();
		if (l != null) {
			l.onMessage(msg);
		}
	}

}
