/*
 * Holds one row of an order list as plain strings and flags. The row is filled either through the
 * setters, by the list parsers in SpecialOrderListActivity, or all at once by fromJson. toJson and
 * fromJson use the same key for each field, so an item written by one can be read back by the
 * other. SpecialOrderListActivity relies on this to keep its whole list across a saved instance
 * state. Amounts and times stay as the text received, with no parsing or formatting. The upload
 * and submit flags can be turned on later through setters without refetching the item.
 */
package com.priratra.emeibiz.core.order;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单项目，对应一个订单列表数据
 */
public class OrderItem {
    /**
     * Amounts are kept exactly as the text the server sent, so no rounding or number format is
     * applied anywhere in this class.
     */
    private String applyAmount; //申请金额
    private String approvedAmount; //批准金额
    private String createTime;
    private String projectName;
    private String realName;
    private String serviceMobile;
    private String serviceName;
    /**
     * Read by SpecialOrderListActivity.onItemClick and passed on as the ext_key_sn extra, so it
     * has to survive the save and restore round trip.
     */
    private String sn;
    /**
     * SpecialOrderListActivity.onItemClick compares this value against REPAYING and REPAID to
     * decide whether a row can be opened.
     */
    private String state;
    private String stateStr;
    private String city;
    private String mobile;
    private String userId;
    private String subState;
    private String subStateStr;
    private String orgName; //机构名称
    /**
     * These four flags start false. SpecialOrderListActivity.onActivityResult turns them true one
     * at a time when an upload or the questionnaire finishes.
     */
    private boolean photoUploaded; //合照是否已上传
    private boolean contractUploaded; //合同是否已上传
    private boolean questionnaireSubmitted; //问卷是否已提交
    private boolean invoiceUploaded; //发票是否已上传
    private boolean overdue; //订单是否逾期
    /**
     * These are per-item values read from the salesman list. They are separate from the list-wide
     * order type that SpecialOrderListActivity sends with its request.
     */
    private String orderType; //订单类型
    private String orderTypeDesc; //订单类型描述
    /**
     * hasDeposit and depositAmount are stored independently, and nothing here checks that they
     * agree.
     */
    private boolean hasDeposit;
    private String depositAmount;
    /**
     * Set only from the nested consultant object in the salesman list. They stay null for items
     * parsed from the consultant list, so toJson leaves these keys out.
     */
    private String consultantName;
    private String consultantMobile;

    /**
     * Builds a JSONObject with one key per field, named like the field. org.json removes a key
     * whose value is null, so unset strings are left out rather than written as JSON null. For
     * example, an item whose city was never set produces no city key, and after fromJson getCity
     * returns empty text instead of null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("applyAmount", applyAmount);
        json.put("approvedAmount", approvedAmount);
        json.put("createTime", createTime);
        json.put("projectName", projectName);
        json.put("realName", realName);
        json.put("serviceMobile", serviceMobile);
        json.put("serviceName", serviceName);
        json.put("sn", sn);
        json.put("state", state);
        json.put("stateStr", stateStr);
        json.put("city", city);
        json.put("mobile", mobile);
        json.put("userId", userId);
        json.put("subState", subState);
        json.put("subStateStr", subStateStr);
        json.put("orgName", orgName);
        json.put("photoUploaded", photoUploaded);
        json.put("contractUploaded", contractUploaded);
        json.put("questionnaireSubmitted", questionnaireSubmitted);
        json.put("invoiceUploaded", invoiceUploaded);
        json.put("overdue", overdue);
        json.put("orderType", orderType);
        json.put("orderTypeDesc", orderTypeDesc);
        json.put("hasDeposit", hasDeposit);
        json.put("depositAmount", depositAmount);
        json.put("consultantName", consultantName);
        json.put("consultantMobile", consultantMobile);

        return json;
    }

    /**
     * Overwrites every field from json. optString gives empty text and optBoolean gives false for
     * an absent key, so a partial object causes no exception. json itself must not be null, since
     * it is dereferenced at once.
     */
    public void fromJson(JSONObject json) {
        this.applyAmount = json.optString("applyAmount");
        this.approvedAmount = json.optString("approvedAmount");
        this.createTime = json.optString("createTime");
        this.projectName = json.optString("projectName");
        this.realName = json.optString("realName");
        this.serviceMobile = json.optString("serviceMobile");
        this.serviceName = json.optString("serviceName");
        this.sn = json.optString("sn");
        this.state = json.optString("state");
        this.stateStr = json.optString("stateStr");
        this.city = json.optString("city");
        this.mobile = json.optString("mobile");
        this.userId = json.optString("userId");
        this.subState = json.optString("subState");
        this.subStateStr = json.optString("subStateStr");
        this.orgName = json.optString("orgName");
        this.photoUploaded = json.optBoolean("photoUploaded");
        this.contractUploaded = json.optBoolean("contractUploaded");
        this.questionnaireSubmitted = json.optBoolean("questionnaireSubmitted");
        this.invoiceUploaded = json.optBoolean("invoiceUploaded");
        this.overdue = json.optBoolean("overdue");
        this.orderType = json.optString("orderType");
        this.orderTypeDesc = json.optString("orderTypeDesc");
        this.hasDeposit = json.optBoolean("hasDeposit");
        this.depositAmount = json.optString("depositAmount");
        this.consultantName = json.optString("consultantName");
        this.consultantMobile = json.optString("consultantMobile");
    }


    public String getApplyAmount() {
        return applyAmount;
    }

    public void setApplyAmount(String applyAmount) {
        this.applyAmount = applyAmount;
    }

    public String getApprovedAmount() {
        return approvedAmount;
    }

    public void setApprovedAmount(String approvedAmount) {
        this.approvedAmount = approvedAmount;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getServiceMobile() {
        return serviceMobile;
    }

    public void setServiceMobile(String serviceMobile) {
        this.serviceMobile = serviceMobile;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getStateStr() {
        return stateStr;
    }

    public void setStateStr(String stateStr) {
        this.stateStr = stateStr;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getSubState() {
        return subState;
    }

    public void setSubState(String subState) {
        this.subState = subState;
    }

    public String getSubStateStr() {
        return subStateStr;
    }

    public void setSubStateStr(String subStateStr) {
        this.subStateStr = subStateStr;
    }

    public void setOrgName(String orgName) {
        this.orgName = orgName;
    }

    public boolean isPhotoUploaded() {
        return photoUploaded;
    }

    public void setPhotoUploaded(boolean photoUploaded) {
        this.photoUploaded = photoUploaded;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public boolean isContractUploaded() {
        return contractUploaded;
    }

    public void setContractUploaded(boolean contractUploaded) {
        this.contractUploaded = contractUploaded;
    }

    public void setOrderTypeDesc(String orderTypeDesc) {
        this.orderTypeDesc = orderTypeDesc;
    }

    public boolean isQuestionnaireSubmitted() {
        return questionnaireSubmitted;
    }

    public void setQuestionnaireSubmitted(boolean questionnaireSubmitted) {
        this.questionnaireSubmitted = questionnaireSubmitted;
    }

    public void setDepositAmount(String depositAmount) {
        this.depositAmount = depositAmount;
    }

    public boolean isInvoiceUploaded() {
        return invoiceUploaded;
    }

    public void setInvoiceUploaded(boolean invoiceUploaded) {
        this.invoiceUploaded = invoiceUploaded;
    }

    public void setConsultantName(String consultantName) {
        this.consultantName = consultantName;
    }

    public boolean isOverdue() {
        return overdue;
    }

    public void setOverdue(boolean overdue) {
        this.overdue = overdue;
    }

    public void setConsultantMobile(String consultantMobile) {
        this.consultantMobile = consultantMobile;
    }

    public String getOrderTypeDesc() {
        return orderTypeDesc;
    }

    public boolean isHasDeposit() {
        return hasDeposit;
    }

    public void setHasDeposit(boolean hasDeposit) {
        this.hasDeposit = hasDeposit;
    }

    public String getDepositAmount() {
        return depositAmount;
    }

    public String getConsultantMobile() {
        return consultantMobile;
    }
}
