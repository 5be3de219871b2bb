/*
 * Edits a single remark and saves it to the server. The existing text, a record id and a user id
 * arrive as intent extras, and the header's right button saves the trimmed text. A successful
 * reply finishes with result code 1000, and a counter shows the current length out of 100.
 */
package com.priratra.emeibiz.core.personalcenter;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseFragmentActivity;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.utils.StringUtils;

public class RemarkActivity extends BaseFragmentActivity {

    /**
     * Holds the text from the launching intent until the save button replaces it with the edited,
     * trimmed content that submitRemark sends.
     */
    private String remark;
    private String recordId;
    private String refUserId;

    EditText contentEdit;
    TextView charCountView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        setContentView(R.layout.activity_remark);
        applyHeaderPadding();

        setHeaderTitle("备注");
        setRightText(R.string.done);
        readIntentExtras();
        initViews();
        contentEdit.addTextChangedListener(new CharCountWatcher());
    }

    private void initViews() {
        contentEdit = (EditText) findViewById(R.id.et_remark);
        charCountView = (TextView) findViewById(R.id.tv_char_num);
        // Blank text and the literal string "null" both start the editor empty.
        if (!StringUtils.isBlank(remark) && !"null".equals(remark)) {
            contentEdit.setText(remark);
        } else {
            contentEdit.setText("");
        }
    }

    private void readIntentExtras() {
        remark = getIntent().getStringExtra(
                "remark");
        recordId = getIntent().getStringExtra(
                        "id");
        refUserId  = getIntent().getStringExtra(
                "refUserId ");
    }

    private void submitRemark() {
        // The reply comes back through handleEvent as subtype 101.
        MerchantRepository.getInstance().saveSalesRemark(refUserId, recordId, remark,
                new GenericTypeInfo(getEventType(), 101));
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // Trimmed before sending, so "  note " is saved as "note"; an empty result is still
        // submitted.
        remark = contentEdit.getText().toString().trim();
        submitRemark();
    }

    @Override
    protected void handleEvent(NwEvent event) {
        super.handleEvent(event);

        // Every event here is handled as the save reply and its subtype is not checked, since
        // submitRemark is the only request this screen sends.
        if (event.success) {
            handleSaveResponse(event.response);
        } else {
            showErrorToast(event.status);
        }
    }

    private void showErrorToast(MerchantRepository.ResultStatus status) {
        switch (status) {
            case NET:
                Toast.makeText(this, getString(R.string.net_error),
                        Toast.LENGTH_LONG).show();
                break;
            case SERVER:
                Toast.makeText(this, getString(R.string.net_server_error),
                        Toast.LENGTH_LONG).show();
                break;
            default:
                break;
        }
    }

    private void handleSaveResponse(BaseResponse response) {
         response.getData().toString();
        // Status 0 counts as saved. Otherwise the server message is shown and the screen stays
        // open, so the user can press save again.
        if (response.getStatus() == 0) {
            Toast.makeText(this, "保存成功", Toast.LENGTH_LONG).show();
            finishWithResult();
        } else {
            BizAlertDialog.showMessageDialog(this, response.getMessage());
        }
    }

    private void finishWithResult() {
        // Returns result code 1000 to the launching activity before closing.
        setResult(1000);
        finish();
    }

    class CharCountWatcher implements TextWatcher{
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            int length = s.length();
            // Runs after every edit, including pastes; for example, 37 characters show as
            // "37/100".
            charCountView.setText(length+"/100");
        }
    }
}
