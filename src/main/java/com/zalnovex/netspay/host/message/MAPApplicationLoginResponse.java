package com.zalnovex.netspay.host.message;

import com.google.gson.Gson;

public class MAPApplicationLoginResponse {
    private String sessionID;
    private String encKey;
    private String macKey;
    private String axwayAPIID;
    private String axwaySecret;
    private String qrCVMLimit;
    private int dbReEncryptInterval;
    private int cdcvmScreenTimeout;
    private int cdcvmValidInterval;
    private int cdcvmUnlockEffectiveInterval;
    private Integer housekeepingInterval;
    private int maxTransForKeys;
    private int maxTTLForKeys;
    private int cummulativeAmtForKeys;
    private int minTokens;
    private int retryInterval;
    private int retryDuration;
    private int pinTryLimit;
    private String respCode;
    private String error;
    private String newWrappedTK;
    private String mac;
    private String messageType;
    private String version;
    private String applicationID;
    private String sdkPrimaryPublicIp;
    private String sdkSecondaryPublicIp;

    public boolean isSuccessful() {
        return "00".equals(respCode);
    }

    public String toDebugString() {
        return new Gson().toJson(this);
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public String getEncKey() {
        return encKey;
    }

    public void setEncKey(String encKey) {
        this.encKey = encKey;
    }

    public String getMacKey() {
        return macKey;
    }

    public void setMacKey(String macKey) {
        this.macKey = macKey;
    }

    public String getAxwayAPIID() {
        return axwayAPIID;
    }

    public void setAxwayAPIID(String axwayAPIID) {
        this.axwayAPIID = axwayAPIID;
    }

    public String getAxwaySecret() {
        return axwaySecret;
    }

    public void setAxwaySecret(String axwaySecret) {
        this.axwaySecret = axwaySecret;
    }

    public String getQrCVMLimit() {
        return qrCVMLimit;
    }

    public void setQrCVMLimit(String qrCVMLimit) {
        this.qrCVMLimit = qrCVMLimit;
    }

    public int getDbReEncryptInterval() {
        return dbReEncryptInterval;
    }

    public void setDbReEncryptInterval(int dbReEncryptInterval) {
        this.dbReEncryptInterval = dbReEncryptInterval;
    }

    public int getCdcvmScreenTimeout() {
        return cdcvmScreenTimeout;
    }

    public void setCdcvmScreenTimeout(int cdcvmScreenTimeout) {
        this.cdcvmScreenTimeout = cdcvmScreenTimeout;
    }

    public int getCdcvmValidInterval() {
        return cdcvmValidInterval;
    }

    public void setCdcvmValidInterval(int cdcvmValidInterval) {
        this.cdcvmValidInterval = cdcvmValidInterval;
    }

    public int getCdcvmUnlockEffectiveInterval() {
        return cdcvmUnlockEffectiveInterval;
    }

    public void setCdcvmUnlockEffectiveInterval(int cdcvmUnlockEffectiveInterval) {
        this.cdcvmUnlockEffectiveInterval = cdcvmUnlockEffectiveInterval;
    }

    public Integer getHousekeepingInterval() {
        return housekeepingInterval;
    }

    public void setHousekeepingInterval(Integer housekeepingInterval) {
        this.housekeepingInterval = housekeepingInterval;
    }

    public int getMaxTransForKeys() {
        return maxTransForKeys;
    }

    public void setMaxTransForKeys(int maxTransForKeys) {
        this.maxTransForKeys = maxTransForKeys;
    }

    public int getMaxTTLForKeys() {
        return maxTTLForKeys;
    }

    public void setMaxTTLForKeys(int maxTTLForKeys) {
        this.maxTTLForKeys = maxTTLForKeys;
    }

    public int getCummulativeAmtForKeys() {
        return cummulativeAmtForKeys;
    }

    public void setCummulativeAmtForKeys(int cummulativeAmtForKeys) {
        this.cummulativeAmtForKeys = cummulativeAmtForKeys;
    }

    public int getMinTokens() {
        return minTokens;
    }

    public void setMinTokens(int minTokens) {
        this.minTokens = minTokens;
    }

    public int getRetryInterval() {
        return retryInterval;
    }

    public void setRetryInterval(int retryInterval) {
        this.retryInterval = retryInterval;
    }

    public int getRetryDuration() {
        return retryDuration;
    }

    public void setRetryDuration(int retryDuration) {
        this.retryDuration = retryDuration;
    }

    public int getPinTryLimit() {
        return pinTryLimit;
    }

    public void setPinTryLimit(int pinTryLimit) {
        this.pinTryLimit = pinTryLimit;
    }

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

    public String getNewWrappedTK() {
        return newWrappedTK;
    }

    public void setNewWrappedTK(String newWrappedTK) {
        this.newWrappedTK = newWrappedTK;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApplicationID() {
        return applicationID;
    }

    public void setApplicationID(String applicationID) {
        this.applicationID = applicationID;
    }

    public String getSdkPrimaryPublicIp() {
        return sdkPrimaryPublicIp;
    }

    public void setSdkPrimaryPublicIp(String sdkPrimaryPublicIp) {
        this.sdkPrimaryPublicIp = sdkPrimaryPublicIp;
    }

    public String getSdkSecondaryPublicIp() {
        return sdkSecondaryPublicIp;
    }

    public void setSdkSecondaryPublicIp(String sdkSecondaryPublicIp) {
        this.sdkSecondaryPublicIp = sdkSecondaryPublicIp;
    }
}
