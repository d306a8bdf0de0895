/*
 * Computes an application cryptogram for the active NOF card. The constructor loads that card from
 * the database and wraps it in a CardTokenCache. deriveCryptogram takes the transaction counter,
 * ICC session key and derivation data from the cache's clear TLVs and joins them with the caller's
 * hex fields. It then passes the result to computeArqc, which chains single-DES over the blocks
 * and finishes with a triple-DES step. Both the constructor and deriveCryptogram refuse to run
 * while the service reports a required update.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.exception.DBNotInitialisedException;
import com.zalnovex.nets.hcesdk.exception.InvalidDataException;
import com.zalnovex.nets.hcesdk.exception.NoActiveCardException;
import com.zalnovex.nets.hcesdk.exception.SecureServiceProviderNotInitializedException;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.exception.ForceUpdateException;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public final class CryptogramGenerator {
    public NOFCardData cardData;
    public CardTokenCache keySet;
    /**
     * Null until deriveCryptogram has run; after that it holds the counter TLV used in the last
     * derivation, read back through getTransactionCounter.
     */
    public Tlv transactionCounter;

    public CryptogramGenerator() throws NoActiveCardException, ServiceNotInitializedException, ForceUpdateException {
        new SimpleDateFormat("yyyyMMddHHmmss");
        this.keySet = null;
        this.cardData = null;
        // Checked before the database is touched, so no card is loaded when an update is required.
        if (NetspayService.getInstance().isNeedUpdate()) {
            throw new ForceUpdateException();
        }
        try {
            this.cardData = DB.getInstance().getActiveNOFCard();
            if (this.cardData == null) {
                throw new NoActiveCardException();
            }
            SdkLogger.logDebug("com.quamera.nofsdk.o.g", "============================== ApplicationCryptogramHelper: nofCardData > " + this.cardData.toDebugString());
            this.keySet = new CardTokenCache(this.cardData);
        } catch (DBNotInitialisedException ex) {
            SdkLogger.logException("com.quamera.nofsdk.o.g", ex);
            throw new IllegalStateException(ex);
        } catch (SQLException sqlex) {
            SdkLogger.logException("com.quamera.nofsdk.o.g", sqlex);
            throw new IllegalStateException(sqlex);
        } catch (SecureServiceProviderNotInitializedException ex2) {
            SdkLogger.logException("com.quamera.nofsdk.o.g", ex2);
            throw new IllegalStateException(ex2);
        }
    }

    public final String deriveCryptogram(int paymentType, String rfu, String transactionAmount, String rfu1, String totalTransactionAmount, String rfu2, String rfu3, String rfu4, String rfu5, String paymentDataValue, String rfu6) throws InvalidDataException, ServiceNotInitializedException, ForceUpdateException {
        if (NetspayService.getInstance().isNeedUpdate()) {
            throw new ForceUpdateException();
        }
        SdkLogger.logDebug("com.quamera.nofsdk.o.g", "deriving cryptogram...");
        HashMap tlvs = this.keySet.clearTlvs;
        this.transactionCounter = (Tlv) tlvs.get(KeyType.APPLICATION_TRANSACTION_COUNTER);
        Tlv iccKey = null;
        if (this.transactionCounter == null) {
            SdkLogger.logDebug("com.quamera.nofsdk.o.g", "ATC is missing");
            // Error code A0003 marks a missing counter; A0004 below marks a missing session key.
            throw new InvalidDataException("A0003");
        }
        iccKey = (Tlv) tlvs.get(KeyType.ICC_SESSION_KEY);
        if (iccKey == null) {
            SdkLogger.logDebug("com.quamera.nofsdk.o.g", "ICC session key is missing");
            throw new InvalidDataException("A0004");
        }
        SdkLogger.logDebug("com.quamera.nofsdk.o.g", "hex:" + Integer.toHexString(paymentType));
        String atcNew = this.transactionCounter.getValueHex();
        SdkLogger.logDebug("com.quamera.nofsdk.o.g", "atcNew:" + atcNew);
        // The counter's value is rewritten from its own hex form, on the same TLV object that the
        // cache's map holds.
        this.transactionCounter.value = HexUtil.cleanHexToBytes(atcNew);
        String derivationData = getDerivationData();
        // The field order is fixed: counter, derivation data, then the caller's arguments in
        // parameter order, except paymentType. All fields are expected as hex, because computeArqc
        // pads and splits by hex characters.
        String dataStr = atcNew + derivationData + rfu + transactionAmount + rfu1 + totalTransactionAmount + rfu2 + rfu3 + rfu4 + rfu5 + paymentDataValue + rfu6;
        SdkLogger.logDebug("com.quamera.nofsdk.o.g", "dataStr:" + atcNew + "\n" + derivationData + "\n" + rfu + "\n" + transactionAmount + "\n" + rfu1 + "\n" + totalTransactionAmount + "\n" + rfu2 + "\n" + rfu3 + "\n" + rfu4 + "\n" + rfu5 + "\n" + paymentDataValue + "\n" + rfu6);
        SdkLogger.logDebug("com.quamera.nofsdk.o.g", "dataStr:" + dataStr + "\n");
        return computeArqc(dataStr, iccKey.getValueHex());
    }

    public final Tlv getTransactionCounter() {
        return this.transactionCounter;
    }

    /**
     * Pads the hex data, chains single-DES over its blocks with the left key half
     * and finishes the last block with the full key.
     */
    public final String computeArqc(String dataStr, String iccKey) {
        // An odd number of hex characters is not a whole number of bytes, so null is returned
        // instead of a cryptogram.
        if (dataStr.length() % 2 != 0) {
            return null;
        }
        String paddedDataStr = null;
        // Padding always adds at least one byte. It appends 80 and then 00 pairs up to the next
        // 16-char (8-byte) boundary, or a whole 8000000000000000 block when the data is already
        // aligned. For example, 20 chars gain 80 plus five 00 pairs to reach 32.
        int len = dataStr.length() % 16;
        if (len == 0) {
            paddedDataStr = StringUtils.combine(dataStr, "8000000000000000");
        } else {
            paddedDataStr = StringUtils.combine(dataStr, "80");
            while (paddedDataStr.length() % 16 != 0) {
                paddedDataStr = StringUtils.combine(paddedDataStr, "00");
            }
        }
        String leftPart = "";
        String rightPart = "";
        boolean first = true;
        // Worked case with blocks B0 B1 B2: the first pass encrypts B0 with the left key half and
        // holds B1. The next pass encrypts E(B0) xor B1 and holds B2. The loop ends with B2 still
        // unencrypted in rightPart.
        while (paddedDataStr.length() != 0) {
            if (first) {
                leftPart = paddedDataStr.substring(0, 16);
                paddedDataStr = paddedDataStr.substring(16, paddedDataStr.length());
                first = false;
            } else {
                leftPart = HexUtil.xorHex(leftPart, rightPart);
            }
            String dataLeftDesResult = SecurityManager.desEncrypt(iccKey.substring(0, 16), leftPart);
            rightPart = paddedDataStr.substring(0, 16);
            paddedDataStr = paddedDataStr.substring(16, paddedDataStr.length());
            leftPart = dataLeftDesResult;
        }
        // The last block is xored in here, and only this value gets the full-key triple-DES that
        // yields the cryptogram.
        String resultxor = HexUtil.xorHex(leftPart, rightPart);
        String cryptogram = SecurityManager.tripleDesEncrypt(iccKey, resultxor);
        LogUtils.logMessage("AC  : ", cryptogram, "com.quamera.nofsdk.o.g");
        return cryptogram;
    }

    public final String getDerivationData() {
        // Returns the derivation data TLV's value as hex; it is read on each derivation.
        return ((Tlv) this.keySet.clearTlvs.get(KeyType.DERIVATION_DATA)).getValueHex();
    }
}
