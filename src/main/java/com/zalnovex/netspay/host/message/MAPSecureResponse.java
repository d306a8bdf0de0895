package com.zalnovex.netspay.host.message;

public class MAPSecureResponse {
    private boolean appLoginExpired;
    private boolean appLoginInvalid;
    private boolean MACError;
    private String payload;

    public boolean isAppLoginExpired() {
        return appLoginExpired;
    }

    public void setAppLoginExpired(boolean appLoginExpired) {
        this.appLoginExpired = appLoginExpired;
    }

    public boolean isAppLoginInvalid() {
        return appLoginInvalid;
    }

    public void setAppLoginInvalid(boolean appLoginInvalid) {
        this.appLoginInvalid = appLoginInvalid;
    }

    public boolean isMACError() {
        return MACError;
    }

    public void setMACError(boolean MACError) {
        this.MACError = MACError;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
