/*
 * Runs the application login exchange with the host and applies what the host sends back.
 * performLogin calls sendAppLoginRequest to build, MAC and send a request, then passes the reply
 * to processLoginResponse, which checks the reply's HMAC, decrypts the session values with the
 * triple-DES key made for the request, and stores session keys and host-supplied settings. The dek
 * and desedeKey fields carry state between the two halves: the request creates them when dek is
 * null, and the reply needs desedeKey to decrypt. loginInProgress allows one request at a time,
 * and a "03" reply carrying a new wrapped TK stores it and starts a fresh login.
 */
package com.quamera.nofsdk.core;

import android.content.SharedPreferences;
import android.util.Log;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.SecretKey;

public final class AppLoginManager {
    /**
     * Prepended to every log tag here, followed by "d"; it stays empty until resetTagPrefix is
     * called.
     */
    public String tagPrefix = "";
    /**
     * Triple-DES key built from dek in sendAppLoginRequest; processLoginResponse decrypts the
     * session ID, encryption key and MAC key with it, so a reply must be handled while this is
     * still the key whose DEK went out in the request.
     */
    public SecretKey desedeKey = null;
    /**
     * Raw DEK bytes sent RSA-encrypted in each request; while non-null the same DEK is reused by
     * every login, and a new one is made only after the unsuccessful-reply path in
     * processLoginResponse sets this to null.
     */
    public byte[] dek = null;
    /**
     * Claimed with compareAndSet at the start of sendAppLoginRequest and released in its finally
     * block.
     */
    public AtomicBoolean loginInProgress = new AtomicBoolean(false);

    /**
     * Returns "SDK_ERROR" for a null reply, any exception while verifying or storing, or an
     * unsuccessful reply that is not retried; "03" when the MAC is missing or does not match; the
     * host's own code after a verified successful reply; or the result of a new performLogin after
     * a "03" with a new wrapped TK.
     */
    public final String processLoginResponse(MAPApplicationLoginResponse resp, NetspayService singleton) {
        if (resp == null) {
            SdkLogger.logWarning(tagPrefix + "d", "App Login Response was null");
            return "SDK_ERROR";
        } else {
            SdkLogger.logDebug(tagPrefix + "d", "response.getRespCode():" + resp.getRespCode());
            SdkLogger.logDebug(tagPrefix + "d", "response.getSessionID():" + resp.getSessionID());
            // The MAC check comes before isSuccessful, so even a successful reply without a MAC is
            // rejected with "03" and nothing is stored.
            if (resp.getMac() == null) {
                SdkLogger.logWarning(tagPrefix + "d", "App Login Response MAC was null");
                return "03";
            } else {
                if (resp.isSuccessful()) {
                    try {
                        CryptoBase secureServiceProv = NetspayService.getInstance().getSecureServiceProvider();
                        String msgType = resp.getMessageType();
                        String version = resp.getVersion();
                        String appId = resp.getApplicationID();
                        String mac = resp.getMac();
                        // CBC with NoPadding and an 8-byte all-zero IV, so each encrypted field
                        // must be a whole number of 8-byte blocks; the same form is used for the
                        // next two fields.
                        String sessionID = secureServiceProv.decrypt(resp.getSessionID(), "DESede/CBC/NoPadding", desedeKey, new byte[8]);
                        String encKey = secureServiceProv.decrypt(resp.getEncKey(), "DESede/CBC/NoPadding", desedeKey, new byte[8]);
                        String macKey = secureServiceProv.decrypt(resp.getMacKey(), "DESede/CBC/NoPadding", desedeKey, new byte[8]);
                        String axwayId = resp.getAxwayAPIID();
                        String axwaySecret = resp.getAxwaySecret();
                        String qrCvmLimit = resp.getQrCVMLimit();
                        String sdkPrimaryPublicIp = resp.getSdkPrimaryPublicIp();
                        String sdkSecondaryPublicIp = resp.getSdkSecondaryPublicIp();
                        // The HMAC input is the listed reply fields concatenated in this fixed
                        // order, using the still-encrypted session ID, encryption key and MAC key;
                        // Java concatenation turns a null field into the text "null" and a number
                        // into its decimal digits, and adding, removing or reordering a field
                        // changes the value.
                        String hmacStr = msgType + version + appId + resp.getEncKey() + resp.getMacKey() + axwayId + axwaySecret + resp.getDbReEncryptInterval() + resp.getCdcvmScreenTimeout() + resp.getCdcvmValidInterval() + resp.getCdcvmUnlockEffectiveInterval() + resp.getHousekeepingInterval() + resp.getMaxTransForKeys() + resp.getMaxTTLForKeys() + resp.getCummulativeAmtForKeys() + resp.getMinTokens() + resp.getRetryInterval() + resp.getRetryDuration() + resp.getPinTryLimit() + qrCvmLimit + resp.getSessionID() + sdkPrimaryPublicIp + sdkSecondaryPublicIp;
                        // The HMAC-SHA256 key is the AES key built from the app secret, the same
                        // derivation sendAppLoginRequest uses to MAC the request; the input is the
                        // UTF-8 bytes of hmacStr.
                        String calcMac = singleton.getSecureServiceProvider().hmacSha256(singleton.getSecureServiceProvider().getSKBProtectedAES(HexUtil.cleanHexToBytes(singleton.getSecureServiceProvider().getAppSecret())), hmacStr.getBytes("UTF-8"));
                        SdkLogger.logError(tagPrefix + "d", "Response HMAC field:" + mac);
                        SdkLogger.logError(tagPrefix + "d", "Calculated HMAC:" + calcMac);
                        // The comparison ignores case, so "ab12" and "AB12" match; a null
                        // calculated MAC counts as a mismatch.
                        if (calcMac != null && mac.toUpperCase(Locale.US).equalsIgnoreCase(calcMac)) {
                            // Storing starts only after the MAC matches; the session ID is stored
                            // decrypted, while the session encryption and MAC keys are encrypted
                            // again through SecurityManager.encryptWithWbk before storing.
                            NetspayService.getInstance().store("APPLICATION_SESSION_ID", sessionID);
                            NetspayService.getInstance().store("SESSION_ENC_KEY", SecurityManager.encryptWithWbk(encKey));
                            NetspayService.getInstance().store("SESSION_MAC_KEY", SecurityManager.encryptWithWbk(macKey));
                            // The API ID and secret are padded to a 16-byte block and then
                            // encrypted in CTR mode with a 16-byte all-zero IV.
                            NetspayService.getInstance().store("AXWAY_API_ID", secureServiceProv.encryptStringWithWBK(PaddingUtil.padToBlock16(resp.getAxwayAPIID()), new byte[16], "CTR", "NoPadding"));
                            NetspayService.getInstance().store("AXWAY_SECRET", secureServiceProv.encryptStringWithWBK(PaddingUtil.padToBlock16(resp.getAxwaySecret()), new byte[16], "CTR", "NoPadding"));
                            //store for cvm
                            NetspayService.getInstance().store("QR_CVM_LIMIT", resp.getQrCVMLimit());
                            NetspayService.getInstance().store("KEY_SDK_PRIMARY_PUBLIC_IP", resp.getSdkPrimaryPublicIp());
                            SdkLogger.logDebug(tagPrefix + "d", "KEY_SDK_PRIMARY_PUBLIC_IP " + resp.getSdkPrimaryPublicIp());
                            NetspayService.getInstance().store("KEY_SDK_SECONDARY_PUBLIC_IP", resp.getSdkSecondaryPublicIp());
                            SdkLogger.logDebug(tagPrefix + "d", "KEY_SDK_SECONDARY_PUBLIC_IP " + resp.getSdkSecondaryPublicIp());
                            SdkLogger.logDebug(tagPrefix + "d", "Re-encrypt db interval " + resp.getDbReEncryptInterval());
                            HCEConfiguration.putDBReencryptInterval(resp.getDbReEncryptInterval());
                            SdkLogger.logDebug(tagPrefix + "d", "CDCVM Screen Timeout " + resp.getCdcvmScreenTimeout());
                            HCEConfiguration.putCdcvmScreenTimeout(resp.getCdcvmScreenTimeout());
                            SdkLogger.logDebug(tagPrefix + "d", "CDCVM Valid Interval " + resp.getCdcvmValidInterval());
                            HCEConfiguration.putCdcvmValidInterval(resp.getCdcvmValidInterval());
                            SdkLogger.logDebug(tagPrefix + "d", "CDCVM Unlock Listener Interval " + resp.getCdcvmUnlockEffectiveInterval());
                            HCEConfiguration.putCdcvmUnlockEffectiveInterval(resp.getCdcvmUnlockEffectiveInterval());
                            SdkLogger.logDebug(tagPrefix + "d", "Housekeeping interval " + resp.getHousekeepingInterval());
                            // A stored interval is replaced when none exists (the read falls back
                            // to 0) or when it differs: stored 0 and reply 30 stores 30, stored 30
                            // and reply 30 skips the write; setupAlarm(100) still runs whenever
                            // the reply carries an interval.
                            if (resp.getHousekeepingInterval() != null) {
                                int houseKeepInterval = HCEConfiguration.getHousekeepingInterval(0);
                                if (houseKeepInterval == 0 || resp.getHousekeepingInterval().intValue() != houseKeepInterval) {
                                    HCEConfiguration.putHousekeepingInterval(resp.getHousekeepingInterval());
                                }
                                singleton.setupAlarm(100);
                            }
                            SdkLogger.logDebug(tagPrefix + "d", "Max transactions before invalidating keys : " + resp.getMaxTransForKeys());
                            HCEConfiguration.putMaxTransBeforeInvalidateKeys(resp.getMaxTransForKeys());
                            SdkLogger.logDebug(tagPrefix + "d", "Max time to live before invalidating keys : " + resp.getMaxTTLForKeys());
                            HCEConfiguration.putMaxTTLBeforeInvalidateKeys(resp.getMaxTTLForKeys());
                            SdkLogger.logDebug(tagPrefix + "d", "Cummulative amount before invalidating keys : " + resp.getCummulativeAmtForKeys());
                            HCEConfiguration.putCummulativeAmtBeforeInvalidateKeys(resp.getCummulativeAmtForKeys());
                            SdkLogger.logDebug(tagPrefix + "d", "Min tokens " + resp.getMinTokens());
                            HCEConfiguration.putMinTokens(resp.getMinTokens());
                            SdkLogger.logDebug(tagPrefix + "d", "Retry interval " + resp.getRetryInterval());
                            HCEConfiguration.putRetryInterval(resp.getRetryInterval());
                            SdkLogger.logDebug(tagPrefix + "d", "Retry duration " + resp.getRetryDuration());
                            HCEConfiguration.putRetryDuration(resp.getRetryDuration());
                            SdkLogger.logDebug(tagPrefix + "d", "Pin try limit " + resp.getPinTryLimit());
                            HCEConfiguration.putPinTryLimit(resp.getPinTryLimit());
                        }  else {
                            SdkLogger.logDebug(tagPrefix + "d", "Received Mac did not match calculated mac!");
                            return "03";
                        }
                    } catch (Exception e2) {
                        // Any failure in decryption, HMAC or storing returns "SDK_ERROR"; values
                        // stored before the failing step are not undone.
                        SdkLogger.logErrorWithCause(tagPrefix + "d", e2.getMessage(), e2);
                        return "SDK_ERROR";

                    }

                    // The update flags in the NETSPAY_CONFIG preferences are cleared only after a
                    // verified successful reply, and any error while clearing them is ignored.
                    try {
                        SharedPreferences.Editor prefs = PreferenceReader.getEditor(NetspayService.getInstance().getContext(), "NETSPAY_CONFIG");
                        prefs.remove("needUpdate");
                        prefs.remove("needUpdate_AppID");
                        prefs.commit();
                    } catch (Exception e3) {
                        //nothing to do here
                    }

                    // Runs after the clearing above, so a "96" code on this path records the
                    // update flag again through the service store.
                    markNeedUpdate(resp.getRespCode());
                    if ("00".equals(resp.getRespCode())) {
                        SdkLogger.logDebug(tagPrefix + "d", "Login Success!");
                    }
                    // The host code is returned as received; only "00" is logged as a success.
                    return resp.getRespCode();
                } else {
                    Log.w(tagPrefix + "d", "ApplicationLoginTask response error msg: " + resp.getError() + " resp code: " + resp.getRespCode());
                }

                // Reached only for replies that are not successful.
                String respCode = resp.getRespCode();
                markNeedUpdate(respCode);
                // on "03" with a new wrapped TK, store it and log in again
                if (respCode != null && respCode.equalsIgnoreCase("03")) {
                    String kRej = resp.getNewWrappedTK();
                    if (kRej != null) {
                        try {
                            NetspayService.getInstance().store("KEY_WRAPPED_TK", kRej);
                            // The retry reuses the current dek and desedeKey, because they are
                            // cleared only further down; a host that keeps answering "03" with a
                            // new TK keeps this recursion going, and an exception here falls
                            // through to the cleanup below.
                            return performLogin();
                        } catch (Exception e) {

                        }
                    }
                }
                // Clearing both fields makes the next sendAppLoginRequest generate a new DEK and
                // triple-DES key.
                if (desedeKey != null) {
                    SdkLogger.logDebug(tagPrefix + "d", "Free up DEK");
                    desedeKey = null;
                }
                dek = null;
                return "SDK_ERROR";
            }
        }
    }

    /**
     * Returns null when another login is in progress, when the service is not initialized, or when
     * sending throws; processLoginResponse turns a null into "SDK_ERROR".
     */
    public final MAPApplicationLoginResponse sendAppLoginRequest() {

        // compareAndSet claims the flag atomically, so a second concurrent caller gets null at
        // once instead of sending a second request.
        if (!loginInProgress.compareAndSet(false, true)) {
            SdkLogger.logDebug(tagPrefix + "d", "Already sending login request. Wait for request to finish before trying again");

            return null;
        }

        loginInProgress.set(true);

        SdkLogger.logDebug(tagPrefix + "d", "app session id expired... caling app login again");
        NetspayService singleton;
        try {
            singleton = NetspayService.getInstance();
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logException(tagPrefix + "d", e);
            // This return comes before the try whose finally resets the flag, so the flag is
            // cleared by hand here.
            loginInProgress.set(false);
            return null;
        }

        try {
        MAPApplicationLoginRequest request = new MAPApplicationLoginRequest();
        String appID = singleton.get("KEY_APP_ID");
        //set intance id
        String instanceID = singleton.get("KEY_INSTANCE_ID");
        request.setApplicationID(appID);
        request.setInstanceId(instanceID);
        request.setDatetime(TimestampFormatter.formatTimestamp(new Date()));
        request.setMapPubKeyId(singleton.getMapPublicKey().getId());

        // The auth data is the app signature hash XORed with 16 random bytes, in hex, followed by
        // those random bytes in hex: a hash byte 0x0F and random byte 0x3C give 33 in the first
        // half and 3C in the second.
        byte[] rand = new byte[16];
        SecureRandom random = new SecureRandom();
        random.nextBytes(rand);
        String randDeviceCert = HexUtils.toHexString(rand);
        String appCertHash = singleton.get("KEY_APP_SIGNATURE_HASH");
        SdkLogger.logDebug(tagPrefix + "d", "appCertHash: " + appCertHash);
        byte certhash[] = HexUtils.fromHexString(appCertHash);
        byte xorResult[] = HexUtil.xorBytes(certhash, rand);

        request.setAuthData(HexUtils.toHexString(xorResult) + randDeviceCert);

        SdkLogger.logDebug(tagPrefix + "d", "getAuthData():" + request.getAuthData());

        //encrypt DEK using current MAP Public key
        if (dek == null) {
            SdkLogger.logDebug(tagPrefix + "d", "DEK null, generating");
            dek = singleton.getSecureServiceProvider().getDek();
            try {
                desedeKey = singleton.getSecureServiceProvider().getSKBProtectedDESede(dek);
            } catch (Exception e) {
                SdkLogger.logException(tagPrefix + "d", e);
            }
        }

        String publicKey = singleton.getMapPublicKey().getId();
        // The DEK goes to the host as hex, RSA-encrypted; the session values in the reply come
        // back encrypted under the triple-DES key built from it.
        String enc_dek_s_key = CryptoUtils.rsaEncrypt(publicKey, HexUtil.bytesToHex(dek));

        request.setEncryptedDEK(enc_dek_s_key);

        // send the kcv of the new dek
        try {
            String kcv = singleton.getSecureServiceProvider().getKcvOfDek(desedeKey);
            request.setKcv(kcv);
        } catch (Exception e) {
            // If the KCV cannot be computed the request is still sent, and whatever getKcv then
            // returns goes into the MAC input.
            SdkLogger.logException(tagPrefix + "d", e);
        }

        // The request MAC covers these fields concatenated in this order; setMac is the only
        // change made to the request after this point.
        StringBuilder sb = new StringBuilder();
        sb.append(request.getMessageType());
        sb.append(request.getVersion());
        sb.append(request.getApplicationID());
        sb.append(request.getInstanceId());
        sb.append(request.getDatetime());
        sb.append(request.getMapPubKeyId());
        sb.append(request.getEncryptedDEK());
        sb.append(request.getKcv());
        sb.append(request.getAuthData());
        //hmac of msg stub
        SdkLogger.logDebug(tagPrefix + "d", "application login string before macing: " + sb.toString());
        try {


            String msgStub = sb.toString();

            SecretKey key = singleton.getSecureServiceProvider().getSKBProtectedAES(HexUtil.cleanHexToBytes(singleton.getSecureServiceProvider().getAppSecret()));
            String skbHmac = singleton.getSecureServiceProvider().hmacSha256(key, msgStub.getBytes("UTF-8"));
            SdkLogger.logDebug(tagPrefix + "d", "skb hmac : " + skbHmac);
            String encryptedAppSecret = singleton.getSecureServiceProvider().encrypt(HexUtil.bytesToHex(new byte[64]), "AES/CBC/NoPadding", key, new byte[16]);
            SdkLogger.logDebug(tagPrefix + "d", "kcv app secret : " + encryptedAppSecret);
            String hmac = CryptoUtils.hmacSha256(msgStub, singleton.getSecureServiceProvider().getAppSecret());
            SdkLogger.logDebug(tagPrefix + "d", "old hmac : " + hmac);

            // skbHmac is the only value sent as the request MAC; the encrypted block and the
            // second HMAC above appear only in debug logs.
            request.setMac(skbHmac);

        } catch (GeneralSecurityException e1) {
            Log.e(tagPrefix + "d", e1.getMessage());

        } catch (Exception e) {
            SdkLogger.logException(tagPrefix + "d", e);
        }

        MAPApplicationLoginResponse response = null;
        try {
            // A transport exception is logged and leaves the response null.
            response = HostAdaptor.getService().requestApplicationLogin(request);
        } catch (Exception e) {
            SdkLogger.logErrorWithCause(tagPrefix + "d", e.getMessage(), e);
        }

        return response;
        } finally {
            loginInProgress.set(false);
        }
    }

    /**
     * After this every log tag here is ApplicationLoginTask.TAG followed by "d".
     */
    public final void resetTagPrefix() {
        tagPrefix = ApplicationLoginTask.TAG;
    }

    /**
     * Fetches the service once and passes the same instance to processLoginResponse, which uses it
     * for the HMAC key and the alarm; an uninitialized service returns "SDK_ERROR".
     */
    public final String performLogin() {
        try {
            NetspayService singleton = NetspayService.getInstance();
            return processLoginResponse(sendAppLoginRequest(), singleton);
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logDebug(tagPrefix + "d", e.getMessage());
        }
        return "SDK_ERROR";
    }

    /**
     * Only the code "96" records the flag and the current app ID in the service store; other
     * codes, null and any exception leave everything unchanged. Both reply paths call this.
     */
    public final void markNeedUpdate(String respCode) {
        try {
            if (respCode != null && respCode.equals("96")) {
                NetspayService singleton = NetspayService.getInstance();
                singleton.store("needUpdate", "t");
                singleton.store("needUpdate_AppID", singleton.get("KEY_APP_ID"));
            }
        } catch (Exception e) {
            //nothing to do here
        }
    }
}
