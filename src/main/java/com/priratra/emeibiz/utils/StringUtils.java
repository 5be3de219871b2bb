package com.priratra.emeibiz.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    /**
     * 是否为null或只含空白字符
     *
     * @param str
     * @return
     */
    public static boolean isBlank(String str) {
        return null == str || str.trim().length() == 0;
    }

}
