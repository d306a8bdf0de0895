package com.zalnovex.netspay.host.message;

import com.google.gson.Gson;
import java.util.List;

public class MAPNofRegistrationResponse {
    private String respCode;
    private String netsPubKeyProvisioning;
    private String serverRandomNum;
    private String nofRegDate;
    private String authCode;
    private String amt;
    private String nofRegTime;
    private String rrn;
    private String nofTid;
    private String ttl;
    private String nofCardID;
    private String fpanLast4Digits;
    private String netsBizDate;
    private String issuerId;
    private String procCode;
    private List<String> encryptedTlv;
    private String tlvSign;
    private String isPinRequired;
    private String customerInfoId;
    private String keySessionId;

    public String toDebugString() {
        return new Gson().toJson(this);
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getNetsPubKeyProvisioning() {
        return netsPubKeyProvisioning;
    }

    public void setNetsPubKeyProvisioning(String netsPubKeyProvisioning) {
        this.netsPubKeyProvisioning = netsPubKeyProvisioning;
    }

    public String getServerRandomNum() {
        return serverRandomNum;
    }

    public void setServerRandomNum(String serverRandomNum) {
        this.serverRandomNum = serverRandomNum;
    }

    public String getNofRegDate() {
        return nofRegDate;
    }

    public void setNofRegDate(String nofRegDate) {
        this.nofRegDate = nofRegDate;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getNofRegTime() {
        return nofRegTime;
    }

    public void setNofRegTime(String nofRegTime) {
        this.nofRegTime = nofRegTime;
    }

    public String getRrn() {
        return rrn;
    }

    public void setRrn(String rrn) {
        this.rrn = rrn;
    }

    public String getNofTid() {
        return nofTid;
    }

    public void setNofTid(String nofTid) {
        this.nofTid = nofTid;
    }

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getNofCardID() {
        return nofCardID;
    }

    public void setNofCardID(String nofCardID) {
        this.nofCardID = nofCardID;
    }

    public String getFpanLast4Digits() {
        return fpanLast4Digits;
    }

    public void setFpanLast4Digits(String fpanLast4Digits) {
        this.fpanLast4Digits = fpanLast4Digits;
    }

    public String getNetsBizDate() {
        return netsBizDate;
    }

    public void setNetsBizDate(String netsBizDate) {
        this.netsBizDate = netsBizDate;
    }

    public String getIssuerId() {
        return issuerId;
    }

    public void setIssuerId(String issuerId) {
        this.issuerId = issuerId;
    }

    public String getProcCode() {
        return procCode;
    }

    public void setProcCode(String procCode) {
        this.procCode = procCode;
    }

    public List<String> getEncryptedTlv() {
        return encryptedTlv;
    }

    public void setEncryptedTlv(List<String> encryptedTlv) {
        this.encryptedTlv = encryptedTlv;
    }

    public String getTlvSign() {
        return tlvSign;
    }

    public void setTlvSign(String tlvSign) {
        this.tlvSign = tlvSign;
    }

    public String getIsPinRequired() {
        return isPinRequired;
    }

    public void setIsPinRequired(String isPinRequired) {
        this.isPinRequired = isPinRequired;
    }

    public String getCustomerInfoId() {
        return customerInfoId;
    }

    public void setCustomerInfoId(String customerInfoId) {
        this.customerInfoId = customerInfoId;
    }

    public String getKeySessionId() {
        return keySessionId;
    }

    public void setKeySessionId(String keySessionId) {
        this.keySessionId = keySessionId;
    }
}
