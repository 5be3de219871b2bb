package com.priratra.emeibiz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.priratra.emeibiz.core.app.EMeiBizApplication;
import com.priratra.emeibiz.core.app.SessionHelper.SessionInfo;

/**
 * 本地配置存储
 */
public class PrefsManager {

    /**
     * 配置文件名
     */
    private static final String PREFS_NAME = "emeibiz";

    private static final String KEY_TOKEN = "token";
    private static final String KEY_LOGGED_IN = "logged_in";
    private static final String KEY_USER_NAME = "user_name";
    private static final String KEY_TYPE = "session_type";
    private static final String KEY_ORG_ID = "session_org_id";
    private static final String KEY_ORG_TYPE = "session_org_type";
    private static final String KEY_ORG_NAME = "session_org_name";
    private static final String KEY_USER_ID = "session_user_id";

    /**
     * 单实例
     */
    private static final PrefsManager instance = new PrefsManager();

    /**
     * 获取单实例
     *
     * @return
     */
    public static PrefsManager getInstance() {
        return instance;
    }

    private PrefsManager() {
    }

    private SharedPreferences getPrefs() {
        return EMeiBizApplication.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 恢复保存的会话信息
     */
    public void init() {
        SharedPreferences prefs = getPrefs();
        SessionInfo.type = prefs.getString(KEY_TYPE, null);
        SessionInfo.orgId = prefs.getString(KEY_ORG_ID, null);
        SessionInfo.orgType = prefs.getString(KEY_ORG_TYPE, null);
        SessionInfo.orgName = prefs.getString(KEY_ORG_NAME, null);
        SessionInfo.userId = prefs.getString(KEY_USER_ID, null);
    }

    /**
     * 保存会话信息
     */
    public void save() {
        getPrefs().edit()
                .putString(KEY_TYPE, SessionInfo.type)
                .putString(KEY_ORG_ID, SessionInfo.orgId)
                .putString(KEY_ORG_TYPE, SessionInfo.orgType)
                .putString(KEY_ORG_NAME, SessionInfo.orgName)
                .putString(KEY_USER_ID, SessionInfo.userId)
                .apply();
    }

    /**
     * 获取token
     *
     * @return token，未登录时为空串
     */
    public String getToken() {
        return getPrefs().getString(KEY_TOKEN, "");
    }

    /**
     * 保存token
     *
     * @param token
     */
    public void setToken(String token) {
        getPrefs().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * 是否已登录
     *
     * @return
     */
    public boolean isLoggedIn() {
        return getPrefs().getBoolean(KEY_LOGGED_IN, false);
    }

    /**
     * 设置登录状态
     *
     * @param loggedIn
     */
    public void setLoggedIn(boolean loggedIn) {
        getPrefs().edit().putBoolean(KEY_LOGGED_IN, loggedIn).apply();
    }

    /**
     * 保存登录用户名
     *
     * @param userName
     */
    public void saveUserName(String userName) {
        getPrefs().edit().putString(KEY_USER_NAME, userName).apply();
    }

    /**
     * 获取上次登录的用户名
     *
     * @return
     */
    public String getUserName() {
        return getPrefs().getString(KEY_USER_NAME, "");
    }

}
