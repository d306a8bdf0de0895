/*
 * Pairs a secret key with its check value; setKeyAndComputeKcv sets the key first, so if the KCV
 * computation throws, key is the new key while kcv keeps its earlier value.
 */
package com.quamera.nofsdk.core;

import javax.crypto.SecretKey;

public final class DekHolder {
    public SecretKey key;
    public String kcv;

    public final void setKeyAndComputeKcv(SecretKey key, CryptoBase cryptoBase) {
        this.key = key;
        try {
            kcv = cryptoBase.getKcvOfDek(key);
        } catch (Exception ex) {
            SdkLogger.logException("com.quamera.nofsdk.o.d0", ex);
        }
    }
}
