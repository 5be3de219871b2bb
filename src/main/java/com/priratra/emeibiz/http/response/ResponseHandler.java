package com.priratra.emeibiz.http.response;

import com.priratra.emeibiz.eventbus.EventBusHolder;
import com.priratra.emeibiz.eventbus.GenericTypeInfo;
import com.priratra.emeibiz.eventbus.NwEvent;
import com.priratra.emeibiz.http.MerchantRepository;

import java.net.SocketTimeoutException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * 网络请求响应处理
 * <pre>
 * 结果以NwEvent发送到消息总线，或交给指定的回调。
 * </pre>
 */
public class ResponseHandler implements Callback<BaseResponse> {

    /**
     * 泛类型信息
     */
    private GenericTypeInfo info;

    /**
     * 回调
     */
    private BaseResponseHandler.ApiCallback callback;

    /**
     * 构造方法
     *
     * @param info 泛类型信息
     */
    public ResponseHandler(GenericTypeInfo info) {
        this.info = info;
    }

    /**
     * 构造方法
     *
     * @param callback 回调
     */
    public ResponseHandler(BaseResponseHandler.ApiCallback callback) {
        this.callback = callback;
    }

    @Override
    public void success(BaseResponse response, Response raw) {
        if (null != callback) {
            callback.onSuccess(response);
        } else {
            EventBusHolder.getBus().post(new NwEvent(info, true, response, MerchantRepository.ResultStatus.OK));
        }
    }

    @Override
    public void failure(RetrofitError error) {
        MerchantRepository.ResultStatus status;
        if (error.getCause() instanceof SocketTimeoutException) {
            status = MerchantRepository.ResultStatus.TIMEOUT;
        } else if (error.getKind() == RetrofitError.Kind.NETWORK) {
            status = MerchantRepository.ResultStatus.NET;
        } else if (error.getKind() == RetrofitError.Kind.HTTP) {
            status = MerchantRepository.ResultStatus.SERVER;
        } else {
            status = MerchantRepository.ResultStatus.UNKNOWN;
        }

        if (null != callback) {
            callback.onFailure(status);
        } else {
            EventBusHolder.getBus().post(new NwEvent(info, false, null, status));
        }
    }

}
