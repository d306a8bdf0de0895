package com.zalnovex.netspay.model;

public class NofProvisioningNotifyResponse {
    private String respCode;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
}
