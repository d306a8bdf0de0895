package com.zalnovex.netspay.host.message;

public class MAPRegisterResponse {
    private String uid;
    private String respCode;

    public boolean isSuccessful() {
        return "00".equals(respCode);
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
}
