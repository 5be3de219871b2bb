/*
 * Lists the organization's product templates and lets the user pick one to return to the caller,
 * edit or delete one, or add a new one. The list reloads on every resume, so returning from the
 * detail screen shows its changes. On the first load an empty list opens the detail screen for a
 * result, and if that screen does not return RESULT_OK this screen finishes too. Network replies
 * arrive as events: subtype 201 for the list, 202 for a delete.
 */
package com.priratra.emeibiz.core.apply;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.Toast;

import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.view.LoadingDialog2;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TemplateListActivity extends BaseNetFragmentActivity implements View.OnClickListener {

    private View emptyView;
    private ListView listView;
    private TemplateAdapter templateAdapter;
    /**
     * Shared with TemplateAdapter; it is changed in place and the adapter is then told to refresh.
     */
    private ArrayList<ApplyTemplate> templates = new ArrayList<ApplyTemplate>();
    /**
     * Row chosen for deletion, held across the confirm dialog and the network round trip so
     * handleDeleteResponse removes that row.
     */
    private int selectedIndex;

    /**
     * Makes the automatic add screen open at most after the first list load, never on later
     * resumes.
     */
    private boolean firstLoad = true;
    private LoadingDialog2 loadingDialog = new LoadingDialog2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_template_list);

        applyHeaderPadding();
        setTitle(R.string.choose_template);

        // No load starts here; onResume, which always follows onCreate, starts it.
        initViews();
    }

    private void initViews() {
        emptyView = findViewById(R.id.empty_tv);
        listView = (ListView) findViewById(R.id.lv_template);
        findViewById(R.id.header_right_tv).setOnClickListener(this);
        findViewById(R.id.tv_add_template).setOnClickListener(this);
        templateAdapter = new TemplateAdapter(this, templates, new TemplateAdapter.TemplateActionListener() {

            @Override
            public void onItemSelected(int index) {
                // Picking a row returns that template to the caller under this key and closes the
                // list.
                Intent data = new Intent();
                data.putExtra("ext_key_template", templates.get(index));
                setResult(RESULT_OK, data);
                finish();
            }

            @Override
            public void onItemEdit(int index) {
                // Edit opens the detail screen in mode 1 with the template id; no result is
                // awaited because onResume reloads the list.
                Intent intent = new Intent(TemplateListActivity.this, TemplateDetailActivity.class);
                intent.putExtra("ext_key_open_type", 1);
                intent.putExtra("ext_key_open_template_id", templates.get(index).getId());
                startActivity(intent);
            }

            @Override
            public void onItemDelete(int index) {
                selectedIndex = index;
                confirmDelete();
            }
        });
        listView.setAdapter(templateAdapter);
        // The list is still empty here, so the empty view shows until the first reply.
        updateEmptyState();
    }

    /**
     * The delete request goes out only from the positive button; cancel just closes the dialog.
     */
    private void confirmDelete() {
        BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(TemplateListActivity.this);
        builder.setNegativeButton(getString(R.string.cancel), null)
                .setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loadingDialog.showLoading(getString(R.string.waiting));
                        // Reads selectedIndex set by onItemDelete rather than a captured index.
                        MerchantRepository.getInstance().deleteProductTemplate(SessionHelper.SessionInfo.orgId, templates.get(selectedIndex).getId(),
                                new GenericTypeInfo(getEventType(), 202));
                    }
                }).setMessage(getString(R.string.template_delete_notice)).create().show();
    }

    // 网络数据获取
    @Override
    protected void onNetRetry() {
        showLoading();
        MerchantRepository.getInstance().listProductTemplates(SessionHelper.SessionInfo.orgId,
                new GenericTypeInfo(getEventType(), 201));
    }

    @Override
    protected void handleEvent(NwEvent event) {
        super.handleEvent(event);

        switch (event.typeInfo.subType) {
            case 201: {
                if (event.success) {
                    handleListResponse(event.response);
                } else {
                    // A list failure also switches to the no-network view, while a delete failure
                    // below only shows a toast.
                    showNetError(event.status, true);
                }
                break;
            }
            case 202: {
                // Hidden before checking success so the delete dialog never stays up.
                loadingDialog.hideLoading();

                if (event.success) {
                    handleDeleteResponse(event.response);
                } else {
                    showNetError(event.status, false);
                }
                break;
            }
        }
    }

    private void showNetError(MerchantRepository.ResultStatus status, boolean noNet) {
        if (noNet) {
            showNoNet();
        }
        switch (status) {
            case NET:
                Toast.makeText(this, getString(R.string.net_error), Toast.LENGTH_LONG).show();
                break;
            case SERVER:
                Toast.makeText(this, getString(R.string.net_server_error), Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Replaces the list contents from a JSON array held in the data string; a parse failure shows
     * the no-network view.
     */
    private void handleListResponse(BaseResponse response) {
        try {
            String content = response.getData();
            if (response.getStatus() == 0) {
                templates.clear();
                JSONArray array = new JSONArray(content);
                for (int i = 0; i < array.length(); i++) {
                    ApplyTemplate template = new ApplyTemplate();
                    template.parseJson(array.getJSONObject(i));
                    templates.add(template);
                }
                templateAdapter.notifyDataSetChanged();
                updateEmptyState();
                showContent();

                // Example: a first load returning an empty array opens the add screen with request
                // 101; a later empty reload does not, because firstLoad is already false.
                if (templates.size() == 0 && firstLoad) {
                    firstLoad = false;
                    Intent intent = new Intent(this, TemplateDetailActivity.class);
                    startActivityForResult(intent, 101);
                }
                // Cleared after any successful first load, whether empty or not.
                firstLoad = false;
            } else {
                // An error status shows a dialog and the no-network view only while content is not
                // visible yet.
                if (contentLayout.getVisibility() != View.VISIBLE) {
                    BizAlertDialog.showMessageDialog(this, response.getMessage());
                    showNoNet();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            showNoNet();
        }
    }

    private void handleDeleteResponse(BaseResponse response) {
        if (response.getStatus() == 0) {
            // Removes the row locally instead of reloading, using selectedIndex from the confirmed
            // delete.
            templates.remove(selectedIndex);
            templateAdapter.notifyDataSetChanged();
            updateEmptyState();
        } else {
            BizAlertDialog.showMessageDialog(this, response.getMessage());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after onCreate and again on each return from the detail screen, so edits and
        // additions appear.
        onNetRetry();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only the automatic add screen uses request 101; it opens in add mode, so leaving it
        // without a save that returns RESULT_OK closes this list as well.
        if (requestCode == 101) {
            if (resultCode != RESULT_OK) {
                finish();
            }
        }
    }

    /**
     * With no templates the header button is disabled and blank and edit mode is forced off;
     * otherwise the button reads done while editing and edit when not.
     */
    private void updateEmptyState() {
        if (templates.size() == 0) {
            rightButton.setEnabled(false);
            rightButton.setText("");
            templateAdapter.setEditMode(false);

            listView.setVisibility(View.INVISIBLE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            rightButton.setEnabled(true);
            if (templateAdapter.isEditMode()) {
                rightButton.setText(R.string.done);
            } else {
                rightButton.setText(R.string.edit);
            }

            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_right_tv: {
                // Toggles edit mode, redraws the rows, then relabels the header button to match.
                templateAdapter.setEditMode(!templateAdapter.isEditMode());
                templateAdapter.notifyDataSetChanged();
                updateEmptyState();
                break;
            }
            case R.id.tv_add_template: {
                Intent intent = new Intent(this, TemplateDetailActivity.class);
                // Add opens the detail screen without awaiting a result; the reload on resume
                // picks up the new template.
                intent.putExtra("ext_key_open_type", 0);
                startActivity(intent);
                break;
            }
        }
    }

}
