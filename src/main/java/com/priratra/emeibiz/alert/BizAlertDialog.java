/*
 * Builds themed alert dialogs through AlertBuilder and keeps a static first-in-first-out queue so
 * that enqueued dialogs appear one at a time. The builder collects settings in
 * DialogHelper.AlertParams and applies them to the dialog's helper in create(). The helper then
 * installs its layout when the dialog's onCreate runs. A shown dialog stays registered on the
 * event bus until dismiss(), so LayoutEvents re-layout its window. Enqueued dialogs get a dismiss
 * listener that advances queueHead and posts a show of the next head to the Handler.
 */
package com.priratra.emeibiz.alert;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.eventbus.EventBusHolder;

public class BizAlertDialog extends Dialog implements DialogInterface {
    /**
     * Wraps a queued dialog's own dismiss listener. It drops the head node first, then runs the
     * wrapped listener, then shows the new head, so the next dialog waits until the current one is
     * dismissed. The head is dropped whichever queued dialog was dismissed.
     */
    private static class QueuedDismissListener implements OnDismissListener {
    	OnDismissListener delegate;
    	
    	public QueuedDismissListener(OnDismissListener delegate) {
			this.delegate = delegate;
		}

		@Override
		public void onDismiss(DialogInterface di) {
			if (queueHead != null) {
				queueHead = queueHead.next;	
			}
			if (delegate != null) {
				delegate.onDismiss(di);
			}
			// With A then B queued, dismissing A makes B the head and this posts B's show. With
			// only A queued, queueHead becomes null and nothing is posted.
			showQueueHead();
		}
	}

    private DialogHelper helper;
	
	private OnDismissListener dismissListener;
	private Context context;

	/** 存储配置dialog队列. */
	public static DialogQueueNode queueHead;
	/**
	 * Created once when the class initializes, so posted shows run on the Looper of the thread
	 * that first loaded this class.
	 */
	private static Handler handler = new Handler();
	
	/**
	 * Singly linked queue node; queueHead is the node whose dialog is showing or about to show.
	 */
	private static class DialogQueueNode {
		Dialog dialog;
		DialogQueueNode next;
	}

    protected BizAlertDialog(Context context, int theme) {
        super(context, theme);
        // The helper gets the window here but builds the view only in onCreate via install(), so
        // builder settings applied in between still take effect.
        helper = new DialogHelper(context, this, this.getWindow());
        this.context = context;
    }
    
	@Override
	public void dismiss() {
		// Unregisters even when the dismiss below is skipped, so a dialog of a destroyed activity
		// stops receiving LayoutEvents.
		EventBusHolder.getBus().unregister(this);
		// The window is dismissed only when the context is not an Activity or its Activity is not
		// yet destroyed.
		if (context == null || !(context instanceof Activity) || !((Activity) context).isDestroyed()) {
			super.dismiss();
		}
	}

	// 收到布局事件时重新请求窗口布局
	public final void onEvent(LayoutEvent event) {
		if (event == null) {
			return ;
		}
		Window win = getWindow();
		if (win != null) {
			win.getDecorView().requestLayout();
		}
	}
	
	
	@Override
	public void show() {
		// Shows and registers for bus events only when the context is not a finishing Activity;
		// otherwise the call does nothing.
		if (context == null || !(context instanceof Activity) || !((Activity) context).isFinishing()) {
			EventBusHolder.getBus().register(this);
			super.show();
		}
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);

		helper.setTitle(title);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        helper.install();
    }

    public OnDismissListener getDismissListener() {
        return dismissListener;
    }

    @Override
    public void setOnDismissListener(OnDismissListener listener) {
        super.setOnDismissListener(listener);
        // The listener is kept so that getDismissListener can hand it to enqueue, which wraps it
        // in QueuedDismissListener.
        this.dismissListener = listener;
    }
    
    /**
     * Shows at once with a single positive button labelled from R.string.ok and no click listener;
     * it does not go through the queue.
     */
    public static Dialog showMessageDialog(Context context, String message) {
    	AlertBuilder builder = new AlertBuilder(context);
    	builder.setMessage(message);
    	builder.setPositiveButton(context.getString(R.string.ok), null);
    	Dialog dialog = builder.create();
    	dialog.show();
    	return dialog;
    }
    
	/**
	 * 增加弹出框到显示队列中.
	 * @param dialog
	 */
	public static void enqueue(Dialog dialog) {
		DialogQueueNode node = new DialogQueueNode();
		node.dialog = dialog;
		// The dialog must be a BizAlertDialog or this cast throws ClassCastException. Its current
		// dismiss listener is wrapped, so it still runs after the queue advances.
		dialog.setOnDismissListener(new QueuedDismissListener(((BizAlertDialog) dialog).getDismissListener()));
		append(node);
	}
	
	private static void append(DialogQueueNode node) {
		if (queueHead == null) {
			queueHead = node;
		} else {
			DialogQueueNode n = queueHead;
			// Walks to the tail, so each append costs time proportional to the queue length.
			while (n.next != null) {
				n = n.next;
			}
			n.next = node;
		}
		// Called on every append. When the head is already showing, the posted check leaves it
		// alone.
		showQueueHead();
	}
	
	private static void showQueueHead() {
		if (queueHead != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Reads queueHead when the runnable runs, not when it was posted, and skips a
					// dialog that is already showing, so repeated posts show the head only once.
					if (!queueHead.dialog.isShowing()) {
						queueHead.dialog.show();	
					}
				}
			});	
		}
	}
	
	public static class AlertBuilder {
		private final DialogHelper.AlertParams params;
        private int theme;

        public AlertBuilder(Context context) {
            // Without an explicit theme, R.style.AlertDialog is used.
            this(context, R.style.AlertDialog);
        }

        public AlertBuilder(Context context, int theme) {
            params = new DialogHelper.AlertParams(context);
            this.theme = theme;
        }

        public AlertBuilder setTitle(int titleId) {
            params.title = params.context.getText(titleId);
            return this;
        }

        public AlertBuilder setMessage(CharSequence message) {
            params.message = message;
            return this;
        }

        public AlertBuilder setPositiveButton(int textId, OnClickListener listener) {
            params.positiveText = params.context.getText(textId);
            params.positiveListener = listener;
            return this;
        }
        
        public AlertBuilder setPositiveButton(CharSequence text, OnClickListener listener) {
        	params.positiveText = text;
        	params.positiveListener = listener;
        	return this;
        }

        public AlertBuilder setNegativeButton(int textId, OnClickListener listener) {
            params.negativeText = params.context.getText(textId);
            params.negativeListener = listener;
            return this;
        }
        
        public AlertBuilder setNegativeButton(CharSequence text, OnClickListener listener) {
            params.negativeText = text;
            params.negativeListener = listener;
            return this;
        }

        public AlertBuilder setCancelable(boolean cancelable) {
            params.cancelable = cancelable;
            return this;
        }

        public AlertBuilder setView(View view) {
            params.view = view;
            params.useDefaultLayout = false;
            return this;
        }
        
        public BizAlertDialog create() {
            final BizAlertDialog dialog = new BizAlertDialog(params.context, theme);
            // Params reach the helper before show() triggers onCreate, so install() sees them the
            // first time the dialog is shown.
            params.apply(dialog.helper);
            dialog.setCancelable(params.cancelable);
            dialog.setOnCancelListener(params.cancelListener);
            dialog.setOnDismissListener(params.dismissListener);
            // A key listener is set only when present, while the cancel and dismiss listeners are
            // set even when null.
            if (params.keyListener != null) {
                dialog.setOnKeyListener(params.keyListener);
            }
            return dialog;
        }
    }
}
