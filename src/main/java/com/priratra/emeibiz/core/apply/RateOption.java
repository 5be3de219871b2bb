/*
 * Holds one selectable rate: a reference id, a rate value, an org rate id and the description
 * shown to the user.
 */
package com.priratra.emeibiz.core.apply;

/**
 * 利率选项
 */
public class RateOption {
    /**
     * refId, rate and orgRateId together identify an option when a saved template is matched back
     * to the offered choices.
     */
    private String refId;

    private String rate;

    private String orgRateId;
    // 利率描述
    private String rateDesc;

    public String getRefId() {
        return refId;
    }

    public void setRefId(String refId) {
        this.refId = refId;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getOrgRateId() {
        return orgRateId;
    }

    public void setOrgRateId(String orgRateId) {
        this.orgRateId = orgRateId;
    }

    public String getRateDesc() {
        return rateDesc;
    }

    public void setRateDesc(String rateDesc) {
        this.rateDesc = rateDesc;
    }

}
