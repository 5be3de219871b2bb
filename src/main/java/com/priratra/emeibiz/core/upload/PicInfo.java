/*
 * Holds one picture entry: its path or URL, a deletable flag, and the id and business id from the
 * server, which are only set here and printed by toString.
 */
package com.priratra.emeibiz.core.upload;

public class PicInfo {
    /**
     * Starts true, so an entry counts as deletable unless setCanDel(false) is called.
     */
    private boolean canDelete = true;
    private String picUrl;
    private String businessId;
    private int id;

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isCanDel() {
        return canDelete;
    }

    public void setCanDel(boolean canDel) {
        this.canDelete = canDel;
    }

    @Override
    public String toString() {
        return "PicInfo{" +
                "picUrl='" + picUrl + '\'' +
                ", isCanDel=" + canDelete +
                ", businessId='" + businessId + '\'' +
                ", id=" + id +
                '}';
    }
}
