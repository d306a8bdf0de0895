package com.zalnovex.netspay.host.message;

public class MAPLifecycleUpdateResponse {
    private String error;
    private String respCode;

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }
}
