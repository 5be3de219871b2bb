/*
 * Retrofit client that adjusts the read timeout on its OkHttpClient before each request and then
 * delegates to OkClient. A URL without its query that is listed in LongTimeoutUrls gets 30000 ms;
 * every other URL gets 10000 ms. The value is written onto the client instance itself, so it stays
 * in effect until the next request sets it again.
 */
package com.priratra.emeibiz.http;

import com.squareup.okhttp.OkHttpClient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import retrofit.client.OkClient;
import retrofit.client.Request;
import retrofit.client.Response;

/**
 * 适用于MerchantApi的OkClient，基于长超时URL链接调整不同URL超时时间功能
 */
public class AdaptiveTimeoutClient extends OkClient {

    private OkHttpClient client = null;

    /**
     * 构造方法
     */
    public AdaptiveTimeoutClient() {
        // With this constructor the client field stays null, so execute skips the timeout
        // adjustment and OkClient's own client is used.
        super();
    }

    /**
     * 构造方法
     *
     * @param merchantApi
     * @param client
     * @param responseListener
     */
    public AdaptiveTimeoutClient(String merchantApi, OkHttpClient client, Class responseListener) {
        super(client);
        this.client = client;
    }

    @Override
    public Response execute(Request request) throws IOException {
        String urlStr = request.getUrl();
        String tempStr = urlStr;

        // 查找请求URL时截取?左边部分
        try {
            int index = urlStr.indexOf('?');
            if (index > 0) {
                tempStr = urlStr.substring(0, index);
            }
        } catch (Exception ex) {
            // A null tempStr skips the long-timeout lookup and falls through to the 10000 ms
            // branch.
            tempStr = null;
        }

        Response response = null;
        String methodName = null;

        if (methodName != null) {
            response = null;
        } else {
            if (null != client) {
                // 长超时列表中的URL采用长超时连接
                if (null != tempStr && LongTimeoutUrls.isLongTimeoutUrl(tempStr)) {
                    this.client.setReadTimeout(30000, TimeUnit.MILLISECONDS);
                } else {
                    this.client.setReadTimeout(10000, TimeUnit.MILLISECONDS);
                }
            }
            response = super.execute(request);
        }

        return response;
    }

}
