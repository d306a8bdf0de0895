package com.zalnovex.netspay.model;

/**
 * The merchant and cardholder a card-on-file card was registered for.
 */
public class MerchantInfo {
    private String mid;
    private String aid;
    private String muid;
    private String uuid;

    public MerchantInfo(String mid, String aid, String muid, String uuid) {
        this.mid = mid;
        this.aid = aid;
        this.muid = muid;
        this.uuid = uuid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMuid() {
        return muid;
    }

    public void setMuid(String muid) {
        this.muid = muid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
