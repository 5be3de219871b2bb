package com.priratra.emeibiz.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.http.response.BaseResponseHandler;
import com.priratra.emeibiz.http.response.ResponseHandler;
import com.priratra.emeibiz.utils.PrefsManager;

/**
 * 商服平台数据访问仓库
 */
public class MerchantRepository {

    /**
     * 单实例
     */
    private static final MerchantRepository instance = new MerchantRepository();

    /**
     * 获得单实例
     *
     * @return
     */
    public static final MerchantRepository getInstance() {
        // Created at class load. Its constructor asks MerchantApiHolder for the service, so the
        // first use of either class builds the HTTP stack.
        return instance;
    }

    /**
     * 请求执行结果
     */
    public enum ResultStatus {

        // 未指定、OK(成功结果)、网络异常、服务器端异常、网络超时、未分类异常
        NOT_SPECIFIED, OK, NET, SERVER, TIMEOUT, UNKNOWN

    }

    /**
     * API接口
     */
    private MerchantApiHolder.MerchantApi api = null;

    /**
     * 构造方法
     */
    private MerchantRepository() {
        // The API reference is fixed here for the lifetime of the process.
        this.api = MerchantApiHolder.getInstance().getService();
    }

    /**
     * 清除token信息
     */
    public synchronized static void clearToken() {
        // Stores an empty token rather than removing it. The request interceptor and
        // MultipartUploader treat an empty token as absent and send no X-Auth-Token header.
        PrefsManager.getInstance().setToken("");
    }

    /**
     * 登录
     *
     * @param mobile   手机号
     * @param password 登录密码
     * @param info     泛类型包装器
     */
    public void login(String mobile, String password, GenericTypeInfo info) {
        JsonObject jsonObject = new JsonObject();
        // The mobile number goes out under the key "username".
        jsonObject.addProperty("username", mobile);
        jsonObject.addProperty("password", password);
        // The info is handed to ResponseHandler to tag the result, so the receiver can tell which
        // request it belongs to.
        this.api.login(jsonObject, new ResponseHandler(info));
    }

    /**
     * 注册
     *
     * @param orgCode
     * @param mobile
     * @param password
     * @param cfmPassword
     * @param info        泛类型包装器
     */
    public void register(String orgCode, String mobile,
                         String password, String cfmPassword, GenericTypeInfo info) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("orgCode", orgCode);
        jsonObject.addProperty("mobile", mobile);
        jsonObject.addProperty("password", password);
        jsonObject.addProperty("cfmPassword", cfmPassword);
        this.api.register(jsonObject, new ResponseHandler(info));
    }

    /**
     * 获得代理机构列表
     *
     * @param parentId       机构ID
     * @param generieTypeObj 泛类型对象
     */
    public void getAgentOrganization(String parentId, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        // The parameter named parentId is sent under the key "orgId".
        jsonObject.addProperty("orgId", parentId);
        this.api.getAgentOrganization(jsonObject, new ResponseHandler(generieTypeObj));
    }


    /**
     * 上报位置
     *
     * @param jsonArray
     * @param callback
     */
    public void reportLocation(JsonArray jsonArray, BaseResponseHandler.ApiCallback callback) {
        // This call takes a callback instead of a GenericTypeInfo, so its result goes to that
        // callback and not to the event tag path used by the other methods.
        this.api.reportLocation(jsonArray, new ResponseHandler(callback));
    }

    /**
     * 检查版本更新
     *
     * @param currentVersion 当前版本号
     * @param generieTypeObj 泛类型对象
     */
    public void checkVersion(String currentVersion, GenericTypeInfo generieTypeObj) {
        // The version is sent in the URL path and the body is an empty JSON object.
        this.api.checkVersion(currentVersion, new JsonObject(), new ResponseHandler(generieTypeObj));
    }

    /**
     * 获得当前机构的产品模板列表
     *
     * @param organizationId 业务员当前机构ID
     * @param generieTypeObj 泛类型对象
     */
    public void listProductTemplates(String organizationId, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organizationId", organizationId);
        this.api.listProductTemplates(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 保存产品模板
     *
     * @param postObject     提交到后台产品
     * @param generieTypeObj 泛类型对象
     */
    public void createProductTemplate(JsonObject postObject, GenericTypeInfo generieTypeObj) {
        this.api.createProductTemplate(postObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 更新产品模板
     *
     * @param postObject     提交到后台产品
     * @param generieTypeObj 泛类型对象
     */
    public void updateProductTemplate(JsonObject postObject, GenericTypeInfo generieTypeObj) {
        this.api.updateProductTemplate(postObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 删除产品模板
     *
     * @param organizationId 机构ID
     * @param templateId     模板ID
     * @param generieTypeObj 泛类型对象
     */
    public void deleteProductTemplate(String organizationId, String templateId, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organizationId", organizationId);
        jsonObject.addProperty("templateId", templateId);
        this.api.deleteProductTemplate(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 查询产品模板
     *
     * @param organizationId 机构ID
     * @param templateId     模板ID
     * @param generieTypeObj 泛类型对象
     */
    public void queryProductTemplate(String organizationId, String templateId, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organizationId", organizationId);
        jsonObject.addProperty("templateId", templateId);
        this.api.queryProductTemplate(jsonObject, new ResponseHandler(generieTypeObj));
    }


    /**
     * 顾问服务申请接口
     *
     * @param serviceId      服务ID
     * @param organizationId 机构ID
     * @param standard       标准信息
     * @param templateId     模板ID
     * @param generieTypeObj 泛类型对象
     */
    public void applyService(String serviceId, String organizationId, String standard, String templateId, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("serviceId", serviceId);
        jsonObject.addProperty("organizationId", organizationId);
        jsonObject.addProperty("standard", standard);
        jsonObject.addProperty("templateId", templateId);
        this.api.apply(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 访问顾问通知
     *
     * @param organizationId 机构ID
     * @param generieTypeObj 泛类型对象
     */
    public void getConsultantNotice(String organizationId, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organizationId", organizationId);
        this.api.getConsultantNotice(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 顾问收入统计
     *
     * @param organizationId 机构ID
     * @param generieTypeObj 泛类型对象
     */
    public void getConsultantIncomeStatistics(String organizationId, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organizationId", organizationId);
        this.api.getConsultantIncomeStatistics(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 分页查询顾问通知订单列表
     *
     * @param organizationId 机构ID
     * @param type           类型
     * @param page           起始页
     * @param size           每页条数
     * @param generieTypeObj 泛类型对象
     */
    public void listConsultantNoticeOrders(String organizationId, String type, int page, int size, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organizationId", organizationId);
        jsonObject.addProperty("type", type);
        // page and size are sent unchanged as numbers under "page" and "pageSize". Nothing here
        // checks their range.
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pageSize", size);
        this.api.listConsultantNoticeOrders(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 顾问订单列表
     *
     * @param organizationId 机构ID
     * @param startDate      开始时间
     * @param endDate        结束时间
     * @param page           起始页
     * @param size           每页条数
     * @param status         状态
     * @param generieTypeObj 泛类型对象
     */
    public void listConsultantOrders(String organizationId, String startDate, String endDate, int page, int size, String status, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("organizationId", organizationId);
        // The consultant list uses the keys "startDateStr", "endDateStr" and "state". The sales
        // list uses "startDate" and "endDate" instead, so these keys are not interchangeable.
        jsonObject.addProperty("startDateStr", startDate);
        jsonObject.addProperty("endDateStr", endDate);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pageSize", size);
        jsonObject.addProperty("state", status);
        this.api.listConsultantOrders(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 顾问还款情况
     *
     * @param sn             业务ID
     * @param generieTypeObj 泛类型对象
     */
    public void getConsultantRepayDetails(String sn, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("sn", sn);
        this.api.getConsultantRepayDetails(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 查看订单附件
     *
     * @param sn             业务ID
     * @param type           类型
     * @param generieTypeObj 泛类型对象
     */
    public void viewOrderAttachment(String sn, String type, GenericTypeInfo generieTypeObj) {
        // sn and type travel only in the URL path, and the body is an empty JSON object.
        JsonObject jsonObject = new JsonObject();
        this.api.viewOrderAttachment(sn, type, jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 业务员机构列表
     *
     * @param page           起始页
     * @param size           每页条数
     * @param generieTypeObj 泛类型对象
     */
    public void listSalesOrganizations(int page, int size, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pageSize", size);
        this.api.listSalesOrganizations(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 业务员待处理订单列表
     *
     * @param page           起始页
     * @param size           每页条数
     * @param organizationId 机构ID
     * @param type           类型
     * @param generieTypeObj 泛类型对象
     */
    public void listSalesTodoOrders(int page, int size, String organizationId, String type, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pageSize", size);
        // This endpoint expects "orgId", while the consultant endpoints use "organizationId".
        jsonObject.addProperty("orgId", organizationId);
        jsonObject.addProperty("type", type);
        this.api.listSalesTodoOrders(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 业务员订单列表
     *
     * @param startDate      开始时间
     * @param endDate        结束时间
     * @param page           起始页
     * @param size           每页条数
     * @param status         状态
     * @param generieTypeObj 泛类型对象
     */
    public void listSalesOrders(String startDate, String endDate, int page, int size, String status, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("startDate", startDate);
        jsonObject.addProperty("endDate", endDate);
        jsonObject.addProperty("page", page);
        jsonObject.addProperty("pageSize", size);
        jsonObject.addProperty("state", status);
        this.api.listSalesOrders(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 查询还款信息
     *
     * @param sn             业务ID
     * @param generieTypeObj 泛类型对象
     */
    public void querySalesInstallment(String sn, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        // sn travels in the URL path and the body is empty.
        this.api.querySalesInstallment(sn, jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 查询关联用户信息
     *
     * @param sn             业务ID
     * @param generieTypeObj 泛类型对象
     */
    public void getSalesUserInfo(String sn, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        this.api.getSalesUserInfo(sn, jsonObject, new ResponseHandler(generieTypeObj));
    }

    /**
     * 保存备注
     *
     * @param businessId     业务ID
     * @param organizationId 机构ID
     * @param content        内容
     * @param generieTypeObj 泛类型对象
     */
    public void saveSalesRemark(String businessId, String organizationId, String content, GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        // Key mapping for this call: businessId is sent as "refUserId", and organizationId is sent
        // as "id".
        jsonObject.addProperty("refUserId", businessId);
        jsonObject.addProperty("id", organizationId);
        jsonObject.addProperty("remark", content);
        this.api.saveSalesRemark(jsonObject, new ResponseHandler(generieTypeObj));
    }

    /***
     * 登出
     *
     * @param generieTypeObj 泛类型对象
     */
    public void logout(GenericTypeInfo generieTypeObj) {
        JsonObject jsonObject = new JsonObject();
        // Sends an empty body. This method does not clear the stored token; clearToken does that
        // separately.
        this.api.logout(jsonObject, new ResponseHandler(generieTypeObj));
    }


}
