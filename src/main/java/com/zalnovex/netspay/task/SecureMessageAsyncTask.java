/*
 * Base class for background tasks that exchange JWE-encrypted messages with the host and renew the
 * application login session when the host rejects it. sendSecureMessaging serializes a request
 * with Gson, encrypts it with the session keys held in NetspayService, sends it through
 * HostAdaptor and decodes the decrypted reply into the given class. On an expired or invalid
 * login, or a MAC error, it calls appLoginRequest, which logs in again, stores a new session ID
 * and WBK-wrapped keys, and copies the host's configuration values into HCEConfiguration.
 * updateRespCode96 and removeRespCode96 keep a needUpdate flag that response code 96 sets and a
 * successful login clears first.
 */
package com.zalnovex.netspay.task;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.HCEConfiguration;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.message.MAPApplicationLoginRequest;
import com.zalnovex.netspay.host.message.MAPApplicationLoginResponse;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.zalnovex.netspay.host.message.MAPSecureResponse;
import com.google.gson.Gson;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.CryptoUtils;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.HexUtils;
import com.quamera.nofsdk.core.JweDecryptor;
import com.quamera.nofsdk.core.PaddingUtil;
import com.quamera.nofsdk.core.PreferenceReader;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;
import com.quamera.nofsdk.core.TimestampFormatter;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Locale;

import javax.crypto.SecretKey;

public abstract class SecureMessageAsyncTask extends AsyncTask {

    public static final String LOGTAG = SecureMessageAsyncTask.class.getCanonicalName();

    /**
     * Returns the decoded response object. Returns null when session data is missing, the request
     * cannot be built, the host sends no reply or no payload, the login is still expired or
     * invalid after the retries, or anything throws.
     */
    public Object sendSecureMessaging(Object req, Class responseClass) {
        Gson gson = new Gson();
        String reqFmt = "Request in JSON format: " + gson.toJson(req);
        SdkLogger.logDebug(LOGTAG, reqFmt);

        int retry = 5;
        String payload = null;
        MAPSecureRequest secureRequest = null;
        MAPSecureResponse response;
        boolean needRetry;

        try {
            NetspayService netspayService = NetspayService.getInstance();
            String sessionEncKey = netspayService.get("SESSION_ENC_KEY");
            String sessionMACKey = netspayService.get("SESSION_MAC_KEY");
            String appSessionID = netspayService.get("APPLICATION_SESSION_ID");

            // Without stored session data nothing is sent: a background application login is
            // started and null is returned, so the caller must try again after that login
            // completes.
            if (sessionEncKey == null || sessionMACKey == null || appSessionID == null) {
                Log.w(LOGTAG, "enckey, mackey or app session ID is null.. Calling application login");
                TaskManager.getInstance().applicationLogin(null);
                return null;
            }

            // retry starts at 5 and is decremented before each send, and the loop continues while
            // retry >= 0. That allows up to six sends: the sixth leaves retry at -1 and ends the
            // loop even if the login is still rejected.
            do {
                --retry;
                // Session keys are stored WBK-wrapped and hex-encoded. They are unwrapped on every
                // pass so that keys reread after a re-login are the ones used.
                String encSessionEncKey = SecurityManager.decryptWithWbk(sessionEncKey);
                String encSessionMACKey = SecurityManager.decryptWithWbk(sessionMACKey);

                String payloadJwe = JweDecryptor.encrypt(HexUtil.cleanHexToBytes(encSessionEncKey), HexUtil.cleanHexToBytes(encSessionMACKey), appSessionID,
                        gson.toJson(req));

                // constructSecureRequestMessage reads APPLICATION_SESSION_ID again, so after a
                // re-login the request header carries the same session as the new keys.
                secureRequest = constructSecureRequestMessage(payloadJwe);

                if (secureRequest == null) {
                    SdkLogger.logException(LOGTAG, new Exception("secureRequest is null"));
                    return null;
                }

                response = HostAdaptor.getService().requestSecureMessage(secureRequest);

                if (response == null) {
                    SdkLogger.logException(LOGTAG, new Exception("secureResponse is null"));
                    return null;
                }

                // A MAC error is treated like an expired login: the session is renewed and the
                // same request is encrypted again with the new keys.
                boolean appLoginExp = response.isAppLoginExpired() || response.isAppLoginInvalid() || response.isMACError();

                //application login expired or invalid, or MAC error
                if (appLoginExp) {
                    // The boolean result is not checked. The keys are reread either way, so after
                    // a failed login they are simply the previous values.
                    appLoginRequest();
                    //retry again
                    sessionEncKey = netspayService.get("SESSION_ENC_KEY");
                    sessionMACKey = netspayService.get("SESSION_MAC_KEY");
                    appSessionID = netspayService.get("APPLICATION_SESSION_ID");
                    needRetry = true;
                } else {
                    needRetry = false;
                }

            } while (needRetry && (retry >= 0));

            // After the loop, only login-expired or login-invalid replies end here; a reply
            // flagged only as a MAC error goes on to payload decryption.
            if (response.isAppLoginExpired() || response.isAppLoginInvalid()) {
                return null;
            }

            //no login errors and can deconstruct response
            Gson gson1 = new Gson();

            if (response.getPayload() == null) {
                Log.e(LOGTAG, "No secure payload");
                return null;
            }

            SdkLogger.logDebug(LOGTAG, " secure message: " + response.toString());

            // Uses the keys from the last pass, the same keys that encrypted the request that got
            // this response.
            sessionEncKey = SecurityManager.decryptWithWbk(sessionEncKey);
            sessionMACKey = SecurityManager.decryptWithWbk(sessionMACKey);
            payload = JweDecryptor.decrypt(HexUtil.cleanHexToBytes(sessionEncKey), HexUtil.cleanHexToBytes(sessionMACKey), response.getPayload());
            SdkLogger.logDebug(LOGTAG, "decrypted JWE: " + payload);

            // Gson maps the decrypted JSON onto responseClass; the caller must cast the returned
            // Object.
            Object resp = gson1.fromJson(payload, responseClass);
            SdkLogger.logDebug(LOGTAG, "Response Class: " + responseClass.getName());
            return resp;
        } catch (Exception e) {
            Log.e(LOGTAG, e.getMessage(), e);
            return null;
        }
    }

    /**
     * Upper-cases with Locale.US, so the comparison does not depend on the device locale. A null
     * code or any code other than 96 leaves stored values untouched, and exceptions such as an
     * uninitialized service are swallowed.
     */
    public void updateRespCode96(final String respCode) {
        try {
            if (respCode != null && respCode.toUpperCase(Locale.US).equals("96")) {
                // flag that an update is needed
                NetspayService netspayService = NetspayService.getInstance();
                // needUpdate is set to t and needUpdate_AppID to the current KEY_APP_ID, tying the
                // flag to the application that received code 96.
                netspayService.store("needUpdate", "t");

                // remember which app ID the flag belongs to
                netspayService.store("needUpdate_AppID", netspayService.get("KEY_APP_ID"));
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Returns null if the service is not initialized; sendSecureMessaging then logs this and
     * returns null.
     */
    private MAPSecureRequest constructSecureRequestMessage(String payloadJwe) {
        try {
            NetspayService netspayService = NetspayService.getInstance();
            MAPSecureRequest secureRequest = new MAPSecureRequest();
            secureRequest.setApplicationID(netspayService.get("KEY_APP_ID"));
            secureRequest.setSessionID(netspayService.get("APPLICATION_SESSION_ID"));
            secureRequest.setInstanceId(netspayService.get("KEY_INSTANCE_ID"));
            secureRequest.setPayload(payloadJwe);

            return secureRequest;
        } catch (ServiceNotInitializedException notInitializedException) {
            SdkLogger.logException(LOGTAG, notInitializedException);
        }

        return null;
    }

    /**
     * Removes the flags stored by updateRespCode96.
     */
    private void removeRespCode96() {
        try {
            // Removes both keys from the NETSPAY_CONFIG preferences in one commit; any failure is
            // silently ignored.
            SharedPreferences.Editor edit = PreferenceReader.getEditor(NetspayService.getInstance().getContext(), "NETSPAY_CONFIG");

            edit.remove("needUpdate");
            edit.remove("needUpdate_AppID");
            edit.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Performs a synchronous application login on the calling thread and returns true only when
     * the host reports success. On success the session ID and keys are stored first, so they
     * persist even if a later configuration step throws.
     */
    private boolean appLoginRequest() {
        SdkLogger.logDebug(LOGTAG, "app session id expired... caling app login again");

        NetspayService netspayService;
        try {
            netspayService = NetspayService.getInstance();
        } catch (ServiceNotInitializedException notInitializedException) {
            SdkLogger.logException(LOGTAG, notInitializedException);
            return false;
        }

        MAPApplicationLoginRequest req = new MAPApplicationLoginRequest();
        req.setApplicationID(netspayService.get("KEY_APP_ID"));
        req.setInstanceId(netspayService.get("KEY_INSTANCE_ID"));
        req.setDatetime(TimestampFormatter.formatTimestamp(new Date()));
        req.setMapPubKeyId(netspayService.getMapPublicKey().getId());
        //generate AuthData
        byte[] nonce = new byte[16];
        new SecureRandom().nextBytes(nonce);
        String nonce_hex = HexUtils.toHexString(nonce);
        String authData = HexUtils.toHexString(HexUtil.concat(HexUtils.fromHexString(netspayService.get("KEY_APP_SIGNATURE_HASH")), nonce));
        authData = authData + nonce_hex;
        req.setAuthData(authData);

        SdkLogger.logDebug(LOGTAG, "DEK null, generating");

        // The DEK is sent RSA-encrypted through CryptoUtils.rsaEncrypt with the public key id, and
        // its KCV is taken from the provider-protected key. That same protected key later decrypts
        // the login reply.
        byte[] dekInHex = netspayService.getSecureServiceProvider().getDek();
        SecretKey skbProtectedDEK = null;

        try {
            // If protecting the DEK fails, skbProtectedDEK stays null. The KCV step and the
            // decryption of a successful reply then throw, and those exceptions are only logged.
            skbProtectedDEK = netspayService.getSecureServiceProvider().getSKBProtectedDESede(dekInHex);
        } catch (Exception e) {
            SdkLogger.logException(LOGTAG, e);
        }

        String encDEK = CryptoUtils
                .rsaEncrypt(netspayService.getMapPublicKey().getId(), HexUtil
                .bytesToHex(dekInHex));
        req.setEncryptedDEK(encDEK);

        try {
            req.setKcv(netspayService.getSecureServiceProvider().getKcvOfDek(skbProtectedDEK));
        } catch (Exception e) {
            SdkLogger.logException(LOGTAG, e);
        }

        // The order of these appends defines the MAC input; reordering, adding or dropping a field
        // changes the MAC.
        final StringBuilder builder = new StringBuilder();
        builder.append(req.getMessageType());
        builder.append(req.getVersion());
        builder.append(req.getApplicationID());
        builder.append(req.getInstanceId());
        builder.append(req.getDatetime());
        builder.append(req.getMapPubKeyId());
        builder.append(req.getEncryptedDEK());
        builder.append(req.getKcv());
        builder.append(req.getAuthData());

        SdkLogger.logDebug(LOGTAG, "application login string before macing: " + builder.toString());
        try {
            String preMAC = builder.toString();
            SecretKey skb_protected_aes_key = netspayService.getSecureServiceProvider()
                    .getSKBProtectedAES(HexUtil.cleanHexToBytes(netspayService
                    .getSecureServiceProvider().getAppSecret()));
            // The MAC sent is HMAC-SHA256 over the UTF-8 bytes of the concatenated string. It is
            // keyed with the provider-protected AES key built from the app secret.
            String skb_hmac_sha256 = netspayService.getSecureServiceProvider()
                    .hmacSha256(skb_protected_aes_key, preMAC.getBytes("UTF-8"));
            SdkLogger.logDebug(LOGTAG, "skb hmac : " + skb_hmac_sha256);

            byte[] noop = new byte[64];
            final String encrypt = netspayService.getSecureServiceProvider().encrypt(HexUtil.bytesToHex(noop), "AES/CBC/NoPadding", skb_protected_aes_key, new byte[16]);
            SdkLogger.logDebug(LOGTAG, "kcv app secret : " + encrypt);

            String hmac = CryptoUtils.hmacSha256(preMAC,
                    netspayService.getSecureServiceProvider().getAppSecret());
            SdkLogger.logDebug(LOGTAG, "old hmac : " + hmac);

            // If any step above throws, no MAC is set and the request is still sent.
            req.setMac(skb_hmac_sha256);
        } catch (GeneralSecurityException gse) {
            Log.e(LOGTAG, gse.getMessage());
        } catch (Exception e) {
            SdkLogger.logException(LOGTAG, e);
        }

        MAPApplicationLoginResponse response = null;

        try {
            // A transport exception is logged and leaves response null, so the method returns
            // false.
            response = HostAdaptor.getService().requestApplicationLogin(req);
        } catch (Exception e) {
            SdkLogger.logErrorWithCause(LOGTAG, e.getMessage(), e);
        }

        if (response == null) {
            Log.e(LOGTAG, "ApplicationLoginTask response null");
            return false;
        }

        if (response.isSuccessful()) {
            try {
                CryptoBase codec = NetspayService.getInstance().getSecureServiceProvider();
                // The session ID and both keys arrive DESede/CBC/NoPadding-encrypted under the
                // DEK, each decrypted with an 8-byte zero IV.
                String decryptedSessionId = codec.decrypt(response.getSessionID(),
                        "DESede/CBC/NoPadding", skbProtectedDEK, new byte[8]);
                String decryptedEncKey = codec.decrypt(response.getEncKey(),
                        "DESede/CBC/NoPadding", skbProtectedDEK, new byte[8]);
                String decryptedMacKey = codec.decrypt(response.getMacKey(),
                        "DESede/CBC/NoPadding", skbProtectedDEK, new byte[8]);

                NetspayService.getInstance().store("APPLICATION_SESSION_ID", decryptedSessionId);
                // Keys are stored WBK-wrapped, the form that sendSecureMessaging unwraps before
                // use.
                NetspayService.getInstance().store("SESSION_ENC_KEY", SecurityManager
                        .encryptWithWbk(decryptedEncKey));
                NetspayService.getInstance().store("SESSION_MAC_KEY", SecurityManager
                        .encryptWithWbk(decryptedMacKey));
                // Both API credentials are padded to a 16-byte block and stored encrypted with the
                // WBK in CTR mode with a 16-byte zero IV.
                NetspayService.getInstance().store("AXWAY_API_ID", codec.encryptStringWithWBK(
                        PaddingUtil.padToBlock16(response.getAxwayAPIID()), new byte[16],
                        "CTR", "NoPadding"));
                NetspayService.getInstance().store("AXWAY_SECRET", codec.encryptStringWithWBK(
                        PaddingUtil.padToBlock16(response.getAxwaySecret()), new byte[16],
                        "CTR", "NoPadding"));

                NetspayService.getInstance().store("QR_CVM_LIMIT", response.getQrCVMLimit());

                // re-encrypt DB timing from MAP
                SdkLogger.logDebug(LOGTAG, "Re-encrypt db interval " + response.getDbReEncryptInterval());
                // From here on, host-supplied values are copied into HCEConfiguration as received,
                // each logged first.
                HCEConfiguration.putDBReencryptInterval(response.getDbReEncryptInterval());

                SdkLogger.logDebug(LOGTAG, "CDCVM Screen Timeout " + response.getCdcvmScreenTimeout());
                HCEConfiguration.putCdcvmScreenTimeout(response.getCdcvmScreenTimeout());

                SdkLogger.logDebug(LOGTAG, "CDCVM Valid Interval " + response.getCdcvmValidInterval());
                HCEConfiguration.putCdcvmValidInterval(response.getCdcvmValidInterval());

                SdkLogger.logDebug(LOGTAG, "CDCVM Unlock Listener Interval " + response.getCdcvmUnlockEffectiveInterval());
                HCEConfiguration.putCdcvmUnlockEffectiveInterval(response.getCdcvmUnlockEffectiveInterval());

                SdkLogger.logDebug(LOGTAG, "Housekeeping interval " + response.getHousekeepingInterval());
                if (response.getHousekeepingInterval() != null) {
                    int old = HCEConfiguration.getHousekeepingInterval(0);
                    // A new interval is stored when none was kept (0) or when it differs. For
                    // example, old 0 with new 30 stores 30, while old 30 with new 30 stores
                    // nothing. The alarm is set up whenever an interval is present.
                    if (old == 0 || response.getHousekeepingInterval() != old) {
                        // set new interval
                        HCEConfiguration.putHousekeepingInterval(response.getHousekeepingInterval());
                    }
                    netspayService.setupAlarm(100);
                }

                // get key health update config
                SdkLogger.logDebug(LOGTAG, "Max transactions before invalidating keys : " + response.getMaxTransForKeys());
                HCEConfiguration.putMaxTransBeforeInvalidateKeys(response.getMaxTransForKeys());

                SdkLogger.logDebug(LOGTAG, "Max time to live before invalidating keys : " + response.getMaxTTLForKeys());
                HCEConfiguration.putMaxTTLBeforeInvalidateKeys(response.getMaxTTLForKeys());

                SdkLogger.logDebug(LOGTAG, "Cummulative amount before invalidating keys : " + response.getCummulativeAmtForKeys());
                HCEConfiguration.putCummulativeAmtBeforeInvalidateKeys(response.getCummulativeAmtForKeys());

                SdkLogger.logDebug(LOGTAG, "Min tokens " + response.getMinTokens());
                HCEConfiguration.putMinTokens(response.getMinTokens());

                SdkLogger.logDebug(LOGTAG, "Retry interval " + response.getRetryInterval());
                HCEConfiguration.putRetryInterval(response.getRetryInterval());

                SdkLogger.logDebug(LOGTAG, "Retry duration " + response.getRetryDuration());
                HCEConfiguration.putRetryDuration(response.getRetryDuration());

                SdkLogger.logDebug(LOGTAG, "Pin try limit " + response.getPinTryLimit());
                HCEConfiguration.putPinTryLimit(response.getPinTryLimit());

                // login successful, clear the update flags
                removeRespCode96();
            } catch (Exception e) {
                SdkLogger.logErrorWithCause(LOGTAG, e.getMessage(), e);
            }

            // Reached even if storing above threw, so the method still returns true after a
            // partial update.
            updateRespCode96(response.getRespCode());
            return true;
        } else {
            Log.w(LOGTAG, "ApplicationLoginTask response error msg: " + response.getError()
                    + " resp code: " + response.getRespCode());
            final String respCode = response.getRespCode();
            updateRespCode96(respCode);

            // For code 03 with a new wrapped TK, the TK is stored and the login is attempted again
            // recursively. That attempt's result is discarded, and this call still returns false.
            if (respCode != null && respCode.toUpperCase(Locale.US).equalsIgnoreCase("03")) {
                final String wrappedTk = response.getNewWrappedTK();
                if (wrappedTk != null) {
                    try {
                        NetspayService.getInstance().store("KEY_WRAPPED_TK", wrappedTk);
                        appLoginRequest();
                    } catch (Exception e2) {
                        // ignored
                    }
                }
            }

            if (skbProtectedDEK != null) {
                SdkLogger.logDebug(LOGTAG, "Free up DEK");
            }

            return false;
        }
    }

}
