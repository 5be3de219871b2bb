/*
 * Builds a Retrofit service for a given interface over a fresh OkHttpClient with an 8000 ms
 * connect timeout, a 10000 ms default read timeout and strict hostname checks. Responses and
 * request bodies go through a UTF-8 JsonConverter, and transport goes through an
 * AdaptiveTimeoutClient that retunes the read timeout per URL. Every request passes an interceptor
 * that adds the auth token, a JSON content type and the CommonParams headers.
 */
package com.priratra.emeibiz.http;

import android.text.TextUtils;

import com.priratra.emeibiz.config.AppConfig;
import com.priratra.emeibiz.utils.PrefsManager;
import com.squareup.okhttp.OkHttpClient;

import java.util.concurrent.TimeUnit;

import org.apache.http.conn.ssl.SSLSocketFactory;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

/**
 * API客户端工厂
 */
public class ApiClientFactory {

    /**
     * 创建Service
     *
     * @param service Service类
     * @param <T>     Service类
     * @return Service实例
     */
    public static <T> T createService(Class<T> service) {
        OkHttpClient client = new OkHttpClient();
        client.setConnectTimeout(8000, TimeUnit.MILLISECONDS);
        // AdaptiveTimeoutClient overwrites this on each request with 10000 or 30000 ms.
        client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
        client.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);

        RestAdapter.Builder rab = new RestAdapter.Builder()
                .setLogLevel(RestAdapter.LogLevel.NONE)
                .setRequestInterceptor(new RequestInterceptor() {
                    @Override
                    public void intercept(RequestFacade request) {
                        // The token is read when each request is made, not when the service is
                        // built, so a token saved or cleared later applies to the next call. An
                        // empty token sends no X-Auth-Token header.
                        if (!TextUtils.isEmpty(PrefsManager.getInstance().getToken())) {
                            request.addHeader("X-Auth-Token", PrefsManager.getInstance().getToken());
                        }
                        request.addHeader("Content-Type", "application/json;charset=UTF-8");
                        CommonParams.addCommonHeaders(request);
                    }
                })
                .setConverter(new JsonConverter("UTF-8"))
                .setClient(new AdaptiveTimeoutClient(
                        AppConfig.apiHostName,
                        client, MerchantApiHolder.MerchantApi.class
                ));

        rab.setEndpoint(AppConfig.apiHostName);

        // Each call creates a new OkHttpClient and adapter; MerchantApiHolder builds its service
        // once and keeps it.
        return rab.build().create(service);
    }

}
