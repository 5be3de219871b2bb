/*
 * Holds an applicant's id, name and mobile read from JSON, and builds a display label with the
 * middle of the mobile masked.
 */
package com.priratra.emeibiz.core.apply;

import org.json.JSONObject;

public class ApplicantInfo {
    private String applicantId;
    private String applicantName;
    private String mobile;

    public String getApplicantId() {
        return applicantId;
    }

    public void parseJson(JSONObject json) {
        // optString gives an empty string for a missing key, so after parseJson none of these
        // fields is null.
        applicantId = json.optString("id");
        applicantName = json.optString("name");
        mobile = json.optString("mobile");
    }

    /**
     * 获取掩码后的申请人标签
     */
    public String getMaskedLabel() {
        // Keeps the first three characters and everything from index 7: "12345678901" becomes
        // "(name)123****8901"; a mobile shorter than 7 characters is shown whole.
        return new StringBuffer().append("(").append(applicantName).append(")").append(mobile.length() < 7 ? mobile
                : mobile.substring(0, 3) + "****" + mobile.substring(7)).toString();
    }
}
