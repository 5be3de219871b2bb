package com.priratra.emeibiz.core.apply;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 产品模板
 */
public class ApplyTemplate implements Serializable {
    // 模板ID
    private String id;
    // 模板名称
    private String name;
    // 是否标准产品: 1 = 标准, 2 = 非标准
    private String standard;

    public void parseJson(JSONObject json) {
        id = json.optString("id");
        name = json.optString("templateName");
        standard = json.optString("standard");
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * 申请时提交的产品标准
     */
    public String getProductId() {
        return standard;
    }

    /**
     * 申请时提交的模板ID
     */
    public String getTemplateId() {
        return id;
    }
}
