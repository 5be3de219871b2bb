/*
 * Bundles the outcome of one network call: the request's GenericTypeInfo, the parsed BaseResponse,
 * a MerchantRepository.ResultStatus and a success flag. Both constructors leave typeInfo non-null.
 * When none is given they substitute an empty GenericTypeInfo with a null type and subType -1.
 */
package com.priratra.emeibiz.eventbus;

import com.priratra.emeibiz.http.MerchantRepository;
import com.priratra.emeibiz.http.response.BaseResponse;

/**
 * 网络事件
 */
public class NwEvent {

    /**
     * 网络请求主类型
     */
    public GenericTypeInfo typeInfo = null;

    /**
     * 默认的BaseResponse响应体
     */
    public BaseResponse response = null;

    /**
     * 本次请求执行结果
     *
     * @see MerchantRepository.ResultStatus
     */
    public MerchantRepository.ResultStatus status = MerchantRepository.ResultStatus.NOT_SPECIFIED;

    /**
     * 响应结果
     */
    public boolean success = false;

    /**
     * 构造方法
     */
    public NwEvent() {
        this.typeInfo = new GenericTypeInfo();
    }

    /**
     * 构造方法
     *
     * @param typeInfo 网络请求主类型
     * @param success  响应结果
     * @param response 网络请求响应体
     * @param status   本次请求执行结果
     */
    public NwEvent(GenericTypeInfo typeInfo, boolean success, BaseResponse response, MerchantRepository.ResultStatus status) {
        // A null argument becomes an empty GenericTypeInfo, so readers of typeInfo need no null
        // check.
        this.typeInfo = null != typeInfo ? typeInfo : new GenericTypeInfo();
        this.response = response;
        this.success = success;
        // status is stored as passed, so a null argument replaces the NOT_SPECIFIED default with
        // null.
        this.status = status;
    }

    @Override
    public String toString() {
        // The status field is not part of this text.
        return "{"
                + " type: " + typeInfo
                + ", content: " + response
                + ", success: " + success
                + " }";
    }

}
