package com.zalnovex.netspay.host.message;

public class MapTransactionUploadResponse {
    private String respCode;
    private String error;

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
