package com.priratra.emeibiz.http.response;

import com.priratra.emeibiz.http.MerchantRepository;

/**
 * 响应处理
 */
public class BaseResponseHandler {

    /**
     * 接口调用回调
     */
    public interface ApiCallback {

        /**
         * 请求成功
         *
         * @param response 响应体
         */
        void onSuccess(BaseResponse response);

        /**
         * 请求失败
         *
         * @param status 本次请求执行结果
         */
        void onFailure(MerchantRepository.ResultStatus status);
    }

}
