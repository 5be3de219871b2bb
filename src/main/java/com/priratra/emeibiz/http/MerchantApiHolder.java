package com.priratra.emeibiz.http;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.priratra.emeibiz.http.response.BaseResponse;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Path;

/**
 * 商服平台API容器
 */
public class MerchantApiHolder {

    /**
     * 单实例
     */
    private static final MerchantApiHolder instance = new MerchantApiHolder();

    /**
     * 获取单实例
     *
     * @return
     */
    public static final MerchantApiHolder getInstance() {
        // Created eagerly when the class loads, so the Retrofit service is built on first use of
        // MerchantApiHolder from any thread.
        return instance;
    }

    /**
     * API服务
     */
    private MerchantApi service = null;

    /**
     * 构造方法
     */
    private MerchantApiHolder() {
        // All endpoints are relative to AppConfig.apiHostName as it was at this moment. Every
        // method in MerchantApi takes a Retrofit 1 Callback, so calls run asynchronously and
        // return nothing directly.
        this.service = ApiClientFactory.createService(MerchantApi.class);
    }

    /**
     * 获取API服务接口
     *
     * @return
     */
    public MerchantApi getService() {
        // The one shared service instance, used by MerchantRepository.
        return this.service;
    }

    /**
     * 商服平台API接口
     */
    interface MerchantApi {

        /**
         * 注册
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/register")
        void register(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 登出
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/logout")
        void logout(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 登录
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/login")
        void login(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 获得代理机构列表
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/getorganization/agent")
        void getAgentOrganization(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 上报位置
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/location")
        void reportLocation(@Body JsonArray obj, Callback<BaseResponse> callback);

        /**
         * 检查版本更新
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/version/2/{current}")
        void checkVersion(@Path("current") String current, @Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 查看订单附件
         *
         * @param sn
         * @param type
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/view/order/attach/{sn}/{type}")
        void viewOrderAttachment(@Path("sn") String sn, @Path("type") String type, @Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 获得产品模板列表
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/prod/template/list")
        public void listProductTemplates(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 保存产品模板
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/prod/template/create")
        public void createProductTemplate(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 更新产品模板
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/prod/template/update")
        public void updateProductTemplate(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 删除产品模板
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/prod/template/delete")
        public void deleteProductTemplate(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 查询产品模板
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/prod/template/query")
        public void queryProductTemplate(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 顾问服务申请
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/apply")
        void apply(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 顾问通知
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/consultant/notice")
        void getConsultantNotice(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 顾问收入统计
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/consultant/income/statistics")
        void getConsultantIncomeStatistics(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 顾问通知订单列表
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/consultant/notice/order/list")
        void listConsultantNoticeOrders(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 顾问订单列表
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/consultant/order/list")
        void listConsultantOrders(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 顾问订单还款情况
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/consultant/order/repay/details")
        void getConsultantRepayDetails(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 业务员机构列表
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/sales/orglist")
        void listSalesOrganizations(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 业务员待处理列表
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/sales/order/todolist")
        void listSalesTodoOrders(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 业务员订单列表
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/sales/order/list")
        void listSalesOrders(@Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 查询还款信息
         *
         * @param sn
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/sales/installment/{sn}")
        void querySalesInstallment(@Path("sn") String sn, @Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 查询关联用户信息
         *
         * @param sn
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/sales/userinfo/{sn}")
        void getSalesUserInfo(@Path("sn") String sn, @Body JsonObject obj, Callback<BaseResponse> callback);

        /**
         * 保存备注
         *
         * @param obj
         * @param callback
         */
        @POST("/v1/merchant/sales/remark/persist")
        void saveSalesRemark(@Body JsonObject obj, Callback<BaseResponse> callback);


    }

}
