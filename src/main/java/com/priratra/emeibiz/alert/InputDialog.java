package com.priratra.emeibiz.alert;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priratra.emeibiz.R;

/**
 * 带输入框的弹出框.
 */
public class InputDialog {

    public interface InputConfirmListener {
        /**
         * 点击确定时回调
         *
         * @param content 输入的内容
         */
        void onConfirm(String content);
    }

    private Context context;
    private EditText inputView;

    public InputDialog(Context context) {
        this.context = context;
    }

    public void show(String title, String text, final InputConfirmListener listener) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_input, null);
        ((TextView) contentView.findViewById(R.id.tv_input_title)).setText(title);
        inputView = (EditText) contentView.findViewById(R.id.et_input);
        inputView.setText(text);
        inputView.setSelection(inputView.length());

        final BizAlertDialog dialog = new BizAlertDialog.AlertBuilder(context).setView(contentView).create();
        contentView.findViewById(R.id.tv_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        contentView.findViewById(R.id.tv_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                listener.onConfirm(inputView.getText().toString());
            }
        });
        dialog.show();
    }

    public View getInputView() {
        return inputView;
    }
}
