/*
 * Registry of URLs that get the 30000 ms read timeout in AdaptiveTimeoutClient. Lookups compare
 * whole strings exactly and case-sensitively, with no prefix matching.
 */
package com.priratra.emeibiz.http;

import java.util.ArrayList;
import java.util.List;

/**
 * 长超时时间的请求地址
 */
public class LongTimeoutUrls {

    /**
     * 超时URL列表
     */
    private static List<String> urls = new ArrayList<>();

    /**
     * 判断给定的请求URL是否长时间等候URL
     *
     * @param url 客户端请求时设置的Url地址
     * @return
     */
    public static boolean isLongTimeoutUrl(String url) {
        if (urls.contains(url)) {
            return true;
        } else {
            return false;
        }
    }

}
