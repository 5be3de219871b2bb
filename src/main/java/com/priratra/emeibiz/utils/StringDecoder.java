package com.priratra.emeibiz.utils;

import com.priratra.emeibiz.config.AppConfig;

/**
 * 密钥解码
 */
public class StringDecoder {

    /**
     * 获取请求签名密钥
     *
     * @return signing key
     */
    public static String decodeString() {
        return AppConfig.signingKey;
    }

}
