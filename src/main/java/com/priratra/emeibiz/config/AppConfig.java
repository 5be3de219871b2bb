/*
 * Holds global request settings as mutable static strings: host names, the app key and signing
 * key, and runtime values such as the session token and signature.
 */
package com.priratra.emeibiz.config;

/**
 * 应用配置信息类.
 * <pre>
 * 用于存放一些全局的配置信息。
 * </pre>
 */
public class AppConfig {
    /**
     * 请求服务器主机名称.
     */
    public static String hostName = new String(new byte[]{
    		'a', 'p', 'i', '.', 's', 'e', 'r',
    		'v', 'i', 'c', 'e', '.', 'e', 'x',
            'a', 'm', 'p', 'l', 'e'
    });

    /**
     * 请求APP key
     */
    public static String appKey = new String(new byte[]{
            'Y', 'O', 'U', 'R', '_', 'A', 'P', 'P',
            '_', 'K', 'E', 'Y'
    });

    /**
     * 请求签名signing key
     */
    public static String signingKey = new String(new byte[]{
            'Y', 'O', 'U', 'R', '_', 'S', 'I', 'G',
			'N', 'I', 'N', 'G', '_', 'K', 'E', 'Y'
    });

    /**
     * No initializer, so this stays null until some code assigns it.
     */
    public static String signature;

	/**
	 * Null until assigned at runtime, like signature.
	 */
	public static String sessionToken;

    /**
     * This and secretValue start null and have no setter here; any code may assign them directly.
     */
    public static String secretKeyName;
    public static String secretValue;
    /**
     * Plain static hosts that can be reassigned. webHostName is computed once when the class
     * initializes, so reassigning hostName later does not change it.
     */
    public static String apiHostName = "https://api.merchant-platform.example/merchant";

    /**
     * 订单附件上传服务地址
     */
    public static String uploadHostName = "https://api.shop.example/merchant";

    /**
     * 核验照片上传服务地址
     */
    public static String photoHostName = "https://172.16.1.82:8080/app";

    /**
     * H5页面地址
     */
    public static String webHostName = "https://" + hostName;
}
