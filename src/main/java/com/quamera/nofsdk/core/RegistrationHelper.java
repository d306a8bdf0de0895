/*
 * Prepares DEK material for card registration requests and stores the card TLVs that come back.
 * prepareRegistration draws two DEKs from the secure service provider and keeps them as protected
 * DESede keys, as hex strings and as KCVs. It puts the RSA-encrypted DEKs and the KCVs into the
 * request. prepareRegistrationPin resends those same values in the PIN request and copies them
 * into the stored fields. persistTokens needs dek4Key and those stored copies, so the three
 * methods must run in that order on one instance. buildLocationField is independent of them.
 */
package com.quamera.nofsdk.core;

import android.location.Location;

import com.zalnovex.nets.hcesdk.orm.DB;
import com.zalnovex.nets.hcesdk.orm.database.NOFCardData;
import com.zalnovex.nets.hcesdk.orm.database.TokenData;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPNofRegistrationPinRequest;
import com.zalnovex.netspay.host.message.MAPNofRegistrationRequest;
import com.google.gson.Gson;
import com.quamera.nofsdk.model.S126Table02;
import com.quamera.nofsdk.request.NofService;

import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public final class RegistrationHelper {

    /**
     * Raw DEK values as uppercase hex, and their KCVs, from the last prepareRegistration call.
     */
    public String dek3Hex;
    public String dek4Hex;
    public String kcv3;
    public String kcv4;
    public String reserved;
    /**
     * Filled by prepareRegistrationPin; persistTokens reads these copies rather than dek3Hex,
     * dek4Hex, kcv3 and kcv4.
     */
    public String storedDek3Hex;
    public String storedDek4Hex;
    public String storedKcv3;
    public String storedKcv4;
    /**
     * Protected keys built from the raw DEKs; dek4Key decrypts each incoming TLV in persistTokens.
     */
    public SecretKey dek3Key;
    public SecretKey dek4Key;

    public Gson gson;

    public RegistrationHelper(Gson gson) {
        this.gson = gson;
    }

    public final void prepareRegistration(NetspayService netspayService, MAPNofRegistrationRequest message) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        //generate dek3 and dek4
        byte[] dek = netspayService.getSecureServiceProvider().getDek();
        // Each getDek call supplies one key: the first becomes DEK3, the second DEK4.
        byte[] dek2 = netspayService.getSecureServiceProvider().getDek();

        dek3Key = netspayService.getSecureServiceProvider().getSKBProtectedDESede(dek);
        dek4Key = netspayService.getSecureServiceProvider().getSKBProtectedDESede(dek2);
        //encrypt and set the encrypted DEK3 & DEK4 by MAP Public key

        message.setEncryptedDEK3(CryptoUtils.rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil.bytesToHex(dek)));
        message.setEncryptedDEK4(CryptoUtils.rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil.bytesToHex(dek2)));
        //calculate and set the KCVs
        kcv3 = netspayService.getSecureServiceProvider().getKcvOfDek(dek3Key);
        kcv4 = netspayService.getSecureServiceProvider().getKcvOfDek(dek4Key);
        message.setKcv3(kcv3);
        message.setKcv4(kcv4);
        // The hex copies let prepareRegistrationPin resend the same DEKs without drawing new ones.
        dek3Hex = HexUtil.bytesToHex(dek);
        dek4Hex = HexUtil.bytesToHex(dek2);
    }

    /**
     * Must follow prepareRegistration, because it resends the DEKs and KCVs made there and fills
     * the stored fields that persistTokens needs. If dek3Hex is null, hexToBytes throws on its
     * length call. The hex-to-bytes-to-hex round trip returns the same string, since bytesToHex
     * always gives even-length uppercase hex.
     */
    public final void prepareRegistrationPin(NetspayService netspayService, MAPNofRegistrationPinRequest message) {
        byte[] dek3B = HexUtil.hexToBytes(dek3Hex);
        byte[] dek4B = HexUtil.hexToBytes(dek4Hex);

        message.setEncryptedDEK3(CryptoUtils.rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil.bytesToHex(dek3B)));
        message.setEncryptedDEK4(CryptoUtils.rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil.bytesToHex(dek4B)));
        storedKcv3 = kcv3;
        storedKcv4 = kcv4;
        message.setKcv3(storedKcv3);
        message.setKcv4(storedKcv4);
        storedDek3Hex = dek3Hex;
        storedDek4Hex = dek4Hex;
    }

    /**
     * Re-encrypts every TLV of the card record and saves it as tokens, updating and returning the
     * same object. getEncryptedTLVs must hold a JSON array of strings. The element at index i
     * becomes a TokenData row with token id i, holding its DEK2 encryption. Its DEK1 encryption is
     * added to both wbk lists, and the first element's DEK1 encryption also replaces the card's
     * encryptedTLVs with token id "0". With an empty array no rows are written, and both lists are
     * set empty.
     */
    public final NOFCardData persistTokens(NOFCardData noFCardData) {
        ArrayList<String> wbkEncryptedTlvs = new ArrayList<>();
        String dkcv3 = storedKcv3;
        String dkcv4 = storedKcv4;

        SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Orig KCV3:" + dkcv3 + ", KCV4:" + dkcv4);

        Type listType = new StringListToken().getType();
        ArrayList<String> tlvList = (ArrayList<String>) gson.fromJson(noFCardData.getEncryptedTLVs(), listType);

        int index = 0;

        try {
            NetspayService ns = NetspayService.getInstance();
            CryptoBase crypto = ns.getSecureServiceProvider();

            DekHolder tempDekHolder = new DekHolder();
            tempDekHolder.setKeyAndComputeKcv(dek4Key, ns.getSecureServiceProvider());

            // Force load DEK1 and DEK2
            if (KeyCache.getEntry("DEK1") == null) {
                // DEK1 and DEK2 are loaded into KeyCache only when absent, before the loop's
                // encryptWithKey calls need them.
                SecurityManager.loadDekToCache("DEK1", (Object) KeyCache.lockName);
            }
            if (KeyCache.getEntry("DEK2") == null) {
                SecurityManager.loadDekToCache("DEK2", (Object) KeyCache.lockName);
            }

            for (String str : tlvList) {
                // Perform TLV verification.
                String tlv = crypto.decrypt(str, "DESede/CBC/NoPadding", dek4Key, new byte[8]);
                // plainTlv is used only for the check and log below and is never stored.
                String plainTlv = SecurityManager.decryptWithWbk(SecurityManager.removePadData(tlv));
                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "Raw TLV (" + index + ") decrypted.");
                // Perform quick check if the TLV data starts with tag 9F36.
                if (plainTlv != null && plainTlv.toUpperCase(Locale.US).startsWith("9F36")) {
                    SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "TLV OK.");
                }

                // Both encryptions take tlv, the string that still contains its pad data, not
                // plainTlv.
                String dek2Encrypted = SecurityManager.encryptWithKey("DEK2", tlv);
                String dek1Encrypted = SecurityManager.encryptWithKey("DEK1", tlv);

                if (index == 0) {
                    noFCardData.setEncryptedTLVs(dek1Encrypted);
                    // Default TokenID is 0
                    noFCardData.setTokenID("0");
                }

                SdkLogger.logDebug("com.quamera.nofsdk.o.m0", "tlvEncryptedByWbk:\n" + dek1Encrypted);
                wbkEncryptedTlvs.add(dek1Encrypted);

                TokenData tokenData = new TokenData();
                tokenData.setCardID(noFCardData.getNofCardID());
                tokenData.setCreateDT(new Date());
                tokenData.setEncryptedTLVs(dek2Encrypted);
                tokenData.setIssuerID(noFCardData.getIssuerID());
                // Default TokenID is from 0 upwards
                tokenData.setTokenID(String.valueOf(index));
                // Each row is written at once; a later failure does not remove rows already
                // created.
                DB.getInstance().createToken(tokenData);
                index++;
            }
            noFCardData.setWbkEncryptedTlv(wbkEncryptedTlvs);
            // Both setters receive the same list instance.
            noFCardData.setTokenDataEncryptedTlv(wbkEncryptedTlvs);

            // Wraps the stored DEK hex values for the card record.
            String dek3Dek1EncryptedTemp = SecurityManager.encryptWithWbk(storedDek3Hex);
            String dek4Dek1EncryptedTemp = SecurityManager.encryptWithWbk(storedDek4Hex);
            noFCardData.setWbkEncryptedDek3(dek3Dek1EncryptedTemp);
            noFCardData.setWbkEncryptedDek4(dek4Dek1EncryptedTemp);
        } catch (Exception exception) {
            // Any failure from key loading onward is logged and rethrown with its cause, and the
            // card object may already be partly updated.
            SdkLogger.logException("com.quamera.nofsdk.o.m0", exception);
            throw new IllegalStateException("Token persistence failed", exception);
        }
        return noFCardData;
    }

    /**
     * Fixed codes "G" and "S" go first, then the troubleshooting id joined to the device model,
     * latitude, longitude and a PIN field.
     */
    public final S126Table02 buildLocationField(Location location, String pin) {
        String troubleshootingIdDevName = NofService.getTroubleshootingId() + HexUtils.deviceModel();
        String lat1;
        String long1;
        // Without a location, each coordinate is a single space passed to padRight with width 11.
        if (location == null) {
            lat1 = PaddingUtils.padRight(" ", 11, ' ');
            long1 = PaddingUtils.padRight(" ", 11, ' ');
        } else {
            // A latitude of 1.3521 becomes "1.3521" before truncateOrPad with width 11 is applied.
            lat1 = location.getLatitude() + "";
            lat1 = PaddingUtils.truncateOrPad(lat1, 11, ' ');
            long1 = location.getLongitude() + "";
            long1 = PaddingUtils.truncateOrPad(long1, 11, ' ');
        }

        String pu;
        // A non-empty pin is passed as given, without the width-15 step applied to the blank
        // value.
        if (!PaddingUtils.isNullOrEmpty(pin)) {
            pu = pin;
        } else {
            pu = PaddingUtils.truncateOrPad(" ", 15, ' ');
        }

        return new S126Table02("G", "S", troubleshootingIdDevName, lat1, long1, pu, null);
    }
}
