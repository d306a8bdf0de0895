package com.zalnovex.nets.hcesdk.orm.database;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

/**
 * A card registered for card-on-file (NOF) payments, with its registration data and token
 * counters. Its card id is the host's nofCardID, which also keys its tokens.
 */
@DatabaseTable(tableName = "nofcard")
public class NOFCardData extends CardData {

    @DatabaseField
    private String aid;
    @DatabaseField
    private String mid;
    @DatabaseField
    private String muid;
    @DatabaseField
    private String uuid;
    @DatabaseField
    private String ttlMins;
    @DatabaseField
    private String authCode;
    @DatabaseField
    private String rrn;
    @DatabaseField
    private String fpanLast4Digits;
    @DatabaseField
    private String netsBizDate;
    @DatabaseField
    private String nofRegDate;
    @DatabaseField
    private String nofRegTime;
    @DatabaseField
    private String nofTid;
    @DatabaseField
    private String procCode;
    @DatabaseField
    private String kcv3;
    @DatabaseField
    private String kcv4;
    @DatabaseField
    private String wbkEncryptedDek3;
    @DatabaseField
    private String wbkEncryptedDek4;
    @DatabaseField
    private String tokenDataTlvSign;
    @DatabaseField
    private int sdkTxnCounter;
    @DatabaseField
    private int sdkMaxCounter;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> wbkEncryptedTlv;
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    private ArrayList<String> tokenDataEncryptedTlv;

    public String getNofCardID() { return getCardID(); }
    public void setNofCardID(String nofCardID) { setCardID(nofCardID); }
    public String getAid() { return aid; }
    public void setAid(String aid) { this.aid = aid; }
    public String getMid() { return mid; }
    public void setMid(String mid) { this.mid = mid; }
    public String getMuid() { return muid; }
    public void setMuid(String muid) { this.muid = muid; }
    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getTtlMins() { return ttlMins; }
    public void setTtlMins(String ttlMins) { this.ttlMins = ttlMins; }
    public String getAuthCode() { return authCode; }
    public void setAuthCode(String authCode) { this.authCode = authCode; }
    public String getRrn() { return rrn; }
    public void setRrn(String rrn) { this.rrn = rrn; }
    public String getFpanLast4Digits() { return fpanLast4Digits; }
    public void setFpanLast4Digits(String digits) { this.fpanLast4Digits = digits; }
    public String getNetsBizDate() { return netsBizDate; }
    public void setNetsBizDate(String netsBizDate) { this.netsBizDate = netsBizDate; }
    public String getNofRegDate() { return nofRegDate; }
    public void setNofRegDate(String nofRegDate) { this.nofRegDate = nofRegDate; }
    public String getNofRegTime() { return nofRegTime; }
    public void setNofRegTime(String nofRegTime) { this.nofRegTime = nofRegTime; }
    public String getNofTid() { return nofTid; }
    public void setNofTid(String nofTid) { this.nofTid = nofTid; }
    public String getProcCode() { return procCode; }
    public void setProcCode(String procCode) { this.procCode = procCode; }
    public String getKcv3() { return kcv3; }
    public void setKcv3(String kcv3) { this.kcv3 = kcv3; }
    public String getKcv4() { return kcv4; }
    public void setKcv4(String kcv4) { this.kcv4 = kcv4; }
    public String getWbkEncryptedDek3() { return wbkEncryptedDek3; }
    public void setWbkEncryptedDek3(String dek) { this.wbkEncryptedDek3 = dek; }
    public String getWbkEncryptedDek4() { return wbkEncryptedDek4; }
    public void setWbkEncryptedDek4(String dek) { this.wbkEncryptedDek4 = dek; }
    public String getTokenDataTlvSign() { return tokenDataTlvSign; }
    public void setTokenDataTlvSign(String sign) { this.tokenDataTlvSign = sign; }
    public int getSdkTxnCounter() { return sdkTxnCounter; }
    public void setSdkTxnCounter(int counter) { this.sdkTxnCounter = counter; }
    public int getSdkMaxCounter() { return sdkMaxCounter; }
    public void setSdkMaxCounter(int counter) { this.sdkMaxCounter = counter; }
    public List<String> getWbkEncryptedTlv() { return wbkEncryptedTlv; }
    public void setWbkEncryptedTlv(List<String> tlvs) { this.wbkEncryptedTlv = tlvs == null ? null : new ArrayList<>(tlvs); }
    public List<String> getTokenDataEncryptedTlv() { return tokenDataEncryptedTlv; }
    public void setTokenDataEncryptedTlv(List<String> tlvs) { this.tokenDataEncryptedTlv = tlvs == null ? null : new ArrayList<>(tlvs); }

    public String toDebugString() {
        return "NOFCardData{issuerID=" + getIssuerID() + ", nofCardID=" + getCardID() + ", tokenID=" + getTokenID()
                + ", mid=" + mid + ", muid=" + muid + ", last4=" + fpanLast4Digits + ", sdkTxnCounter=" + sdkTxnCounter
                + ", sdkMaxCounter=" + sdkMaxCounter + ", tokens=" + (wbkEncryptedTlv == null ? 0 : wbkEncryptedTlv.size()) + "}";
    }
}
