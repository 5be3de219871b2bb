package com.priratra.emeibiz.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.priratra.emeibiz.R;

/**
 * 弹出框控制器, 负责安装弹出框布局并绑定标题、内容和按钮.
 */
public class DialogHelper {
    private final DialogInterface dialogInterface;
    private final Window window;

    private CharSequence title;
    private CharSequence message;
    private View view;
    private boolean useDefaultLayout = true;

    private CharSequence positiveText;
    private DialogInterface.OnClickListener positiveListener;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener negativeListener;

    private TextView titleView;

    public DialogHelper(Context context, DialogInterface dialogInterface, Window window) {
        this.dialogInterface = dialogInterface;
        this.window = window;
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
            titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 安装布局: 自定义视图直接作为内容, 否则使用默认的标题/内容/两按钮布局.
     */
    public void install() {
        if (!useDefaultLayout) {
            window.setContentView(view);
            return;
        }
        window.setContentView(R.layout.dialog_alert);

        titleView = (TextView) window.findViewById(R.id.alert_title);
        setTitle(title);

        TextView messageView = (TextView) window.findViewById(R.id.alert_message);
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);

        bindButton(R.id.alert_positive, positiveText, positiveListener, DialogInterface.BUTTON_POSITIVE);
        bindButton(R.id.alert_negative, negativeText, negativeListener, DialogInterface.BUTTON_NEGATIVE);
    }

    private void bindButton(int id, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        TextView button = (TextView) window.findViewById(id);
        if (text == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialogInterface, which);
                }
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * 弹出框参数, 由AlertBuilder设置, 创建时应用到控制器.
     */
    public static class AlertParams {
        public final Context context;
        public CharSequence title;
        public CharSequence message;
        public CharSequence positiveText;
        public DialogInterface.OnClickListener positiveListener;
        public CharSequence negativeText;
        public DialogInterface.OnClickListener negativeListener;
        public boolean cancelable = true;
        public View view;
        public boolean useDefaultLayout = true;
        public DialogInterface.OnCancelListener cancelListener;
        public DialogInterface.OnDismissListener dismissListener;
        public DialogInterface.OnKeyListener keyListener;

        public AlertParams(Context context) {
            this.context = context;
        }

        public void apply(DialogHelper helper) {
            helper.title = title;
            helper.message = message;
            helper.view = view;
            helper.useDefaultLayout = useDefaultLayout;
            helper.positiveText = positiveText;
            helper.positiveListener = positiveListener;
            helper.negativeText = negativeText;
            helper.negativeListener = negativeListener;
        }
    }
}
