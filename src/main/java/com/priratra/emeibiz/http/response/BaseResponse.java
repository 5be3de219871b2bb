package com.priratra.emeibiz.http.response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务器响应体
 * <pre>
 * 格式：{"status":状态码, "message":提示信息, "data":数据}
 * </pre>
 */
public class BaseResponse {

    /**
     * 状态码，0表示成功
     */
    private int status;

    /**
     * 提示信息
     */
    private String message;

    /**
     * 数据（JSON文本）
     */
    private String data;

    /**
     * 解析响应JSON
     *
     * @param json 响应JSON
     */
    public void fromJson(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            this.status = obj.optInt("status");
            this.message = obj.optString("message");
            // 字符串取其文本，对象或数组取其JSON文本
            this.data = obj.optString("data");
        } catch (JSONException e) {
            throw new IllegalArgumentException(json, e);
        }
    }

    /**
     * 获取状态码
     *
     * @return 状态码
     */
    public int getStatus() {
        return status;
    }

    /**
     * 获取提示信息
     *
     * @return 提示信息
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取数据
     *
     * @return 数据的JSON文本
     */
    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "{"
                + " status: " + status
                + ", message: " + message
                + ", data: " + data
                + " }";
    }

}
