/*
 * Screen for adding or editing a product template: it loads the organization's template detail,
 * lets the user choose whether the template is standard, then one rate per loan period, and
 * submits the result. The detail response fills two lists of period groups (standard and
 * non-standard) and the wheel choices for the standard question; a saved template in the response
 * is matched back to pre-select items. Once a standard choice exists, currentPeriods points at one
 * of the two lists, and both the period list and the picker read and write selections through it.
 * Network replies arrive as events: subtype 201 for the detail load, 203 for the save.
 */
package com.priratra.emeibiz.core.apply;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priratra.emeibiz.R;
import com.priratra.emeibiz.alert.BizAlertDialog;
import com.priratra.emeibiz.alert.InputDialog;
import com.priratra.emeibiz.base.BaseNetFragmentActivity;
import com.priratra.emeibiz.core.app.SessionHelper;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;
import com.priratra.emeibiz.utils.ToastUtils;
import com.priratra.emeibiz.view.LoadingDialog2;
import com.priratra.emeibiz.view.wheel.adapters.WheelAdapter;
import com.priratra.emeibiz.view.wheel.adapters.WheelItem;
import com.priratra.emeibiz.view.wheel.views.OnWheelChangedListener;
import com.priratra.emeibiz.view.wheel.views.OnWheelScrollListener;
import com.priratra.emeibiz.view.wheel.views.WheelView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateDetailActivity extends BaseNetFragmentActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private View periodTitleView;
    private TextView standardText;
    /**
     * Also decides on save whether to create or update, and whether RESULT_OK is set before
     * finishing.
     */
    private int openType;
    private String templateId;

    private BizAlertDialog pickerDialog;
    private WheelView wheelView;
    private WheelAdapter wheelAdapter;

    private ListView periodListView;
    private PeriodAdapter periodAdapter;

    /**
     * An index into standardOptions, not an option value; -1 until the user chooses or a loaded
     * template's standard value matches an option.
     */
    private int selectedStandard = -1;
    /**
     * Row of currentPeriods the picker is editing; -1 means the picker is choosing the standard
     * option instead of a rate.
     */
    private int selectedPeriodIndex;
    /**
     * Built from the response: "1" only if standard groups exist and "2" only if non-standard
     * groups exist, so it holds zero, one or two items and an index has no fixed value.
     */
    private ArrayList<WheelItem> standardOptions = new ArrayList<WheelItem>();

    private String templateName;
    private ArrayList<PeriodGroup> standardPeriods = new ArrayList<PeriodGroup>();
    private ArrayList<PeriodGroup> nonStandardPeriods = new ArrayList<PeriodGroup>();
    /**
     * Refers to standardPeriods or nonStandardPeriods itself, so picker choices write straight
     * into those groups; it is null until bindPeriodList runs.
     */
    private ArrayList<PeriodGroup> currentPeriods;

    /**
     * Separate from the base screen's showLoading; used only around the save request and hidden
     * when event 203 arrives.
     */
    private LoadingDialog2 loadingDialog = new LoadingDialog2(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        setContentView(R.layout.activity_template_detail);

        applyHeaderPadding();
        // 0 = add, 1 = edit
        openType = getIntent().getIntExtra("ext_key_open_type", 0);
        // Absent when the list screen opens this for adding, since it sends no id then; passed as
        // is to the detail query.
        templateId = getIntent().getStringExtra("ext_key_open_template_id");
        if (openType == 1) {
            setTitle(R.string.edit_template);
        } else {
            setTitle(R.string.add_template);
        }

        initViews();
        // Starts the first load through the same path the retry view uses.
        onNetRetry();
    }

    private void initViews() {
        periodTitleView = findViewById(R.id.tv_period_discount_title);
        standardText = (TextView) findViewById(R.id.tv_standard);
        findViewById(R.id.ll_standard).setOnClickListener(this);
        findViewById(R.id.tv_submit).setOnClickListener(this);

        periodListView = (ListView) findViewById(R.id.lv_period);
        periodListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Records which period row is being edited, so showPeriodPicker and onPickerConfirm act on
        // that group.
        selectedPeriodIndex = position;
        showPeriodPicker();
    }

    // 网络数据获取
    @Override
    protected void onNetRetry() {
        // Subtype 201 tags the reply so handleEvent routes it to handleDetailResponse.
        showLoading();
        MerchantRepository.getInstance().queryProductTemplate(SessionHelper.SessionInfo.orgId, templateId,
                new GenericTypeInfo(getEventType(), 201));
    }

    @Override
    protected void handleEvent(NwEvent event) {
        super.handleEvent(event);

        switch (event.typeInfo.subType) {
            case 201: {
                if (event.success) {
                    handleDetailResponse(event.response);
                } else {
                    // A load failure also switches to the no-network view (true), while a save
                    // failure (false) below only shows a toast.
                    showNetError(event.status, true);
                }
                break;
            }
            case 203: {
                // Hidden before checking success so the save dialog never stays up, whatever the
                // outcome.
                loadingDialog.hideLoading();

                if (event.success) {
                    handleSaveResponse(event.response);
                } else {
                    showNetError(event.status, false);
                }
                break;
            }
        }
    }

    /**
     * Statuses other than NET and SERVER show no toast.
     */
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
     * Rebuilds all parsed state and then applies any saved template. Example: two standard periods
     * and an empty non-standard list give standardOptions = [("1","是")], and a saved template with
     * standard "1" then sets selectedStandard to 0.
     */
    private void handleDetailResponse(BaseResponse response) {
        try {
            String content = response.getData();
            if (response.getStatus() == 0) {
                // Cleared first so a reload replaces the data instead of appending duplicates.
                standardPeriods.clear();
                nonStandardPeriods.clear();
                standardOptions.clear();
                JSONObject json = new JSONObject(content);
                JSONObject prodDetail = json.getJSONObject("prodTempleDetail");
                if (prodDetail != null) {
                    // getJSONArray throws when the key is absent, which lands in the catch below
                    // and shows the no-network view.
                    JSONArray standard = prodDetail.getJSONArray("standardList");
                    for (int i = 0; i < standard.length(); i++) {
                        JSONObject group = standard.getJSONObject(i);
                        PeriodGroup periodGroup = new PeriodGroup();
                        periodGroup.setPeriodLabel(group.optString("periods"));

                        JSONArray rates = group.optJSONArray("rates");
                        for (int j = 0; j < rates.length(); j++) {
                            JSONObject one = rates.optJSONObject(j);
                            RateOption rateOption = new RateOption();
                            rateOption.setRate(one.optString("rate"));
                            rateOption.setRefId(one.optString("refId"));
                            rateOption.setOrgRateId(one.optString("orgRateId"));
                            rateOption.setRateDesc(one.optString("rateDesc"));
                            periodGroup.add(rateOption);
                        }
                        standardPeriods.add(periodGroup);
                    }

                    JSONArray noStandard = prodDetail.getJSONArray("noStandardList");
                    for (int i = 0; i < noStandard.length(); i++) {
                        JSONObject group = noStandard.getJSONObject(i);
                        PeriodGroup periodGroup = new PeriodGroup();
                        periodGroup.setPeriodLabel(group.optString("periods"));

                        JSONArray rates = group.optJSONArray("rates");
                        for (int j = 0; j < rates.length(); j++) {
                            JSONObject one = rates.optJSONObject(j);
                            RateOption rateOption = new RateOption();
                            rateOption.setRate(one.optString("rate"));
                            rateOption.setRefId(one.optString("refId"));
                            rateOption.setOrgRateId(one.optString("orgRateId"));
                            rateOption.setRateDesc(one.optString("rateDesc"));
                            periodGroup.add(rateOption);
                        }
                        nonStandardPeriods.add(periodGroup);
                    }

                }

                // The standard choices depend only on which lists are non-empty, in the fixed
                // order "1" then "2".
                if (standardPeriods.size() > 0) {
                    standardOptions.add(new WheelItem("1", "是"));
                }
                if (nonStandardPeriods.size() > 0) {
                    standardOptions.add(new WheelItem("2", "否"));
                }
                // Every group starts unselected; only a matching saved rate below changes that.
                for (PeriodGroup group : standardPeriods) {
                    group.setSelectedIndex(-1);
                }
                for (PeriodGroup group : nonStandardPeriods) {
                    group.setSelectedIndex(-1);
                }

                JSONObject template = json.optJSONObject("template");
                if (template != null) {
                    templateName = template.optString("templateName");
                    String standard = template.optString("standard");

                    // Stores the position, not the value: with only non-standard groups, standard
                    // "2" maps to index 0. With no match, selectedStandard keeps its previous
                    // value, -1 on the first load.
                    for (int i = 0; i < standardOptions.size(); i++) {
                        if (standard.equals(standardOptions.get(i).getValue())) {
                            selectedStandard = i;
                            break;
                        }
                    }

                    ArrayList<PeriodGroup> periodGroups = null;
                    // Any value other than "2", including an empty one, reads the standard list.
                    if ("2".equals(standard)) {
                        periodGroups = nonStandardPeriods;
                    } else {
                        periodGroups = standardPeriods;
                    }

                    JSONArray rates = template.optJSONArray("list");
                    for (int i = 0; i < rates.length(); i++) {
                        JSONObject one = rates.optJSONObject(i);
                        String periods = one.optString("periods");
                        String refId = one.optString("refId");
                        String rate = one.optString("discountRate");
                        String orgRateId = one.optString("orgRateId");

                        // Finds the saved period by label, then the first option whose refId, rate
                        // and orgRateId all equal the saved ones; the saved discountRate is
                        // compared with each option's rate. A period with no match stays at -1.
                        for (PeriodGroup group : periodGroups) {
                            if (periods.equals(group.getPeriodLabel())) {
                                for (int j = 0; j < group.size(); j++) {
                                    RateOption option = group.get(j);
                                    if (refId.equals(option.getRefId()) && rate.equals(option.getRate()) && orgRateId.equals(option.getOrgRateId())) {
                                        group.setSelectedIndex(j);
                                        break;
                                    }
                                }
                                break;
                            }
                        }

                    }
                }

                // Binding runs only after parsing and matching, so rows open with their saved
                // rates already shown.
                refreshContentVisibility();
                showContent();

            } else {
                // An error status shows a dialog and the no-network view only while content is not
                // visible yet; on a reload over visible content it changes nothing.
                if (contentLayout.getVisibility() != View.VISIBLE) {
                    BizAlertDialog.showMessageDialog(this, response.getMessage());
                    showNoNet();
                }
            }
        } catch (JSONException e) {
            showNoNet();
        }
    }

    /**
     * With no standard choice the period section is hidden but keeps its space (INVISIBLE) and the
     * field shows the prompt; otherwise the list is bound to the chosen group set.
     */
    private void refreshContentVisibility() {
        if (selectedStandard == -1) {
            periodTitleView.setVisibility(View.INVISIBLE);
            periodListView.setVisibility(View.INVISIBLE);
            standardText.setText(getString(R.string.please_select));
        } else {
            bindPeriodList();
        }
    }

    private void handleSaveResponse(BaseResponse response) {
        if (response.getStatus() == 0) {
            // RESULT_OK is set only in add mode; TemplateListActivity finishes itself when its
            // automatic add screen returns anything else.
            if (openType == 0) {
                setResult(RESULT_OK);
            }
            finish();
        } else {
            BizAlertDialog.showMessageDialog(this, response.getMessage());
        }
    }

    /**
     * One dialog serves two purposes, chosen by selectedPeriodIndex: at -1 it lists
     * standardOptions with selectedStandard preselected; otherwise it lists that row's rates with
     * the group's selectedIndex preselected.
     */
    private void showPeriodPicker() {
        BizAlertDialog.AlertBuilder builder = new BizAlertDialog.AlertBuilder(this, R.style.MyDialogInOutBottom);
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_picker, null);
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(this);
        contentView.findViewById(R.id.tv_confirm).setOnClickListener(this);
        contentView.findViewById(R.id.outside).setOnClickListener(this);

        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_title);
        int selectIndex = 0;

        if (selectedPeriodIndex == -1) {
            // With no standard options there is nothing to choose, so no dialog opens.
            if (standardOptions.size() == 0) {
                return;
            }

            tvTitle.setText(getString(R.string.standard_title));
            selectIndex = selectedStandard;
            wheelAdapter = new WheelAdapter(this, standardOptions, selectIndex);
        } else {
            PeriodGroup group = currentPeriods.get(selectedPeriodIndex);
            tvTitle.setText(group.getPeriodLabel() + getString(R.string.period));
            selectIndex = group.getSelectedIndex();

            ArrayList<WheelItem> rateItems = new ArrayList<WheelItem>();
            for (RateOption option : group) {
                // Each item carries the RateOption as its value and its description as text;
                // onPickerConfirm reads back only the wheel position, which indexes the group in
                // the same order.
                rateItems.add(new WheelItem(option, option.getRateDesc()));
            }
            wheelAdapter = new WheelAdapter(this, rateItems, selectIndex);
        }

        wheelView = (WheelView) contentView.findViewById(R.id.wheel);
        wheelView.setVisibleItems(5);

        wheelView.addChangingListener(new OnWheelChangedListener() {

            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Both listeners pass the text of the centered item to the adapter's
                // setSelectedText, once on each change and again when scrolling stops.
                String currentText = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
                wheelAdapter.setSelectedText(currentText);
            }
        });

        wheelView.addScrollingListener(new OnWheelScrollListener() {

            @Override
            public void onScrollingStarted(WheelView wheel) {
            }

            @Override
            public void onScrollingFinished(WheelView wheel) {
                String currentText = (String) wheelAdapter.getItemText(wheel.getCurrentItem());
                wheelAdapter.setSelectedText(currentText);
            }
        });

        wheelView.setViewAdapter(wheelAdapter);
        wheelView.setCurrentItem(selectIndex);

        builder.setView(contentView);
        // Kept in a field so the cancel, outside and confirm clicks handled in onClick can dismiss
        // it.
        pickerDialog = builder.create();
        pickerDialog.show();
    }

    private void dismissPicker() {
        pickerDialog.dismiss();
    }

    /**
     * Chooses the group list by the option's value, not its index, and builds a new adapter over
     * that same list object, so later rate changes only need notifyDataSetChanged.
     * selectedStandard must be a valid index here; both callers ensure this.
     */
    private void bindPeriodList() {
        if ("2".equals(standardOptions.get(selectedStandard).getValue())) {
            currentPeriods = nonStandardPeriods;
        } else {
            currentPeriods = standardPeriods;
        }
        standardText.setText(standardOptions.get(selectedStandard).getText());
        periodAdapter = new PeriodAdapter(this, currentPeriods);
        periodTitleView.setVisibility(View.VISIBLE);
        periodListView.setVisibility(View.VISIBLE);
        periodListView.setAdapter(periodAdapter);
    }

    private void onPickerConfirm() {
        if (selectedPeriodIndex == -1) {
            // Switching the standard rebinds the list to the other group set; choices already made
            // in either set stay stored in its groups.
            selectedStandard = wheelView.getCurrentItem();
            standardText.setText("");
            bindPeriodList();
        } else {
            // Writes the wheel position straight into the shared group, then refreshes rows so the
            // row shows the new description.
            currentPeriods.get(selectedPeriodIndex).setSelectedIndex(wheelView.getCurrentItem());
            periodAdapter.notifyDataSetChanged();
        }

        dismissPicker();
    }

    /**
     * Requires a standard choice and a chosen rate in every group of currentPeriods. Example:
     * three periods with the second still at -1 show the not-filled toast and send nothing.
     */
    private void submitTemplate() {
        boolean prepared = true;

        if (selectedStandard != -1) { // 已经选择了是否标准，而不是初始-1状态
            for (PeriodGroup group : currentPeriods) {
                if (group.getSelectedIndex() == -1) {
                    prepared = false;
                    break;
                }
            }
        } else {
            prepared = false;
        }

        if (!prepared) {
            ToastUtils.showToastWithDuration(this, getString(R.string.not_filled_notice), Toast.LENGTH_SHORT);
        } else {
            final InputDialog inputDialog = new InputDialog(TemplateDetailActivity.this);
            // The name field starts with templateName, which is null unless a loaded template
            // supplied one.
            inputDialog.show(getString(R.string.set_template_name), templateName, new InputDialog.InputConfirmListener() {

                @Override
                public void onConfirm(String content) {
                    hideKeyboard();
                    loadingDialog.showLoading(getString(R.string.waiting));

                    // The body carries the standard value ("1" or "2") and, per period, the chosen
                    // option's refId, rate as discountRate and orgRateId, the same fields the
                    // loader matches on.
                    JsonObject jbBody = new JsonObject();
                    jbBody.addProperty("organizationId", SessionHelper.SessionInfo.orgId);
                    jbBody.addProperty("standard", (String) standardOptions.get(selectedStandard).getValue());
                    jbBody.addProperty("templateName", content);

                    JsonArray array = new JsonArray();
                    for (PeriodGroup group : currentPeriods) {
                        JsonObject one = new JsonObject();
                        one.addProperty("periods", group.getPeriodLabel());
                        final RateOption option = group.get(group.getSelectedIndex());
                        one.addProperty("refId", option.getRefId());
                        one.addProperty("discountRate", option.getRate());
                        one.addProperty("orgRateId", option.getOrgRateId());
                        array.add(one);
                    }
                    jbBody.add("list", array);

                    // Add mode creates; edit mode adds the template id and updates. Both replies
                    // come back as subtype 203.
                    if (openType == 0) {
                        MerchantRepository.getInstance().createProductTemplate(jbBody,
                                new GenericTypeInfo(getEventType(), 203));
                    } else {
                        jbBody.addProperty("id", templateId);
                        MerchantRepository.getInstance().updateProductTemplate(jbBody,
                                new GenericTypeInfo(getEventType(), 203));
                    }
                }
            });

            showKeyboardDelayed(inputDialog.getInputView());
        }
    }

    /**
     * Posts the keyboard request 600 ms later on the window's decor view; any exception it throws
     * is ignored.
     */
    private void showKeyboardDelayed(final View view) {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                } catch (Exception e) {
                }
            }
        }, 600);
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // 隐藏软键盘
        imm.hideSoftInputFromWindow(findViewById(R.id.tv_submit).getApplicationWindowToken(), 0);
    }

    /**
     * Buttons of the picker dialog and of the screen share this handler; ll_standard resets
     * selectedPeriodIndex to -1 so the picker opens in standard mode.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
            case R.id.outside:
                dismissPicker();
                break;
            case R.id.tv_submit:
                submitTemplate();
                break;
            case R.id.tv_confirm:
                onPickerConfirm();
                break;
            case R.id.ll_standard:
                selectedPeriodIndex = -1;
                showPeriodPicker();
                break;
        }
    }

}
