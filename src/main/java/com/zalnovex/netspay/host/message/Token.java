package com.zalnovex.netspay.host.message;

/**
 * One token as the host sends it: its TLVs under the registration DEK, and their signature.
 */
public class Token {
    private String encryptedTLV;
    private String TLVSign;

    public String getEncryptedTLV() {
        return encryptedTLV;
    }

    public void setEncryptedTLV(String encryptedTLV) {
        this.encryptedTLV = encryptedTLV;
    }

    public String getTLVSign() {
        return TLVSign;
    }

    public void setTLVSign(String TLVSign) {
        this.TLVSign = TLVSign;
    }
}
