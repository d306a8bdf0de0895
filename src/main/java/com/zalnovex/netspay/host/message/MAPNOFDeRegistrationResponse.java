package com.zalnovex.netspay.host.message;

public class MAPNOFDeRegistrationResponse {
    private String respCode;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
}
