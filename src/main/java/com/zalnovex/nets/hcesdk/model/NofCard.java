package com.zalnovex.nets.hcesdk.model;

import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;

/**
 * The merchant data of a stored card-on-file card, as sent with host requests.
 */
public class NofCard {
    private String aid;
    private String mid;
    private String muid;
    private String uuid;

    public NofCard(NOFCardData card) {
        this.aid = card.getAid();
        this.mid = card.getMid();
        this.muid = card.getMuid();
        this.uuid = card.getUuid();
    }

    public String getAid() {
        return aid;
    }

    public void setAid(String aid) {
        this.aid = aid;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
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
