/*
 * Exchanges Diffie-Hellman public keys with the host and sets up the key material that later
 * secure messaging relies on. doInBackground builds a DHRequest from the client public key, device
 * id, OS, app id and cached APK-derived auth data, then sends it through HostAdaptor.
 * onPostExecute checks the server's reply, initialises the WBK from the server key and KCV, and
 * stores the instance id and wrapped TK. It then hands the same callback to applicationLogin.
 * Failures go to the callback, and a response code of "96" is recorded in the needUpdate
 * preference pair.
 */
package com.zalnovex.netspay.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.HostAdaptor;
import com.zalnovex.netspay.host.message.DHRequest;
import com.zalnovex.netspay.host.message.DHResponse;
import com.quamera.nofsdk.core.CryptoBase;
import com.quamera.nofsdk.core.DeviceIdProvider;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.LogUtils;
import com.quamera.nofsdk.core.PreferenceReader;
import com.quamera.nofsdk.core.SdkLogger;

import java.io.File;
import java.io.FileInputStream;

public class DiffieHellmanTask extends AsyncTask<Void, Void, DHResponse> {
    private static final String LOGTAG = DiffieHellmanTask.class.getName();
    /**
     * May be null; processCallback then only logs nothing and reports nothing.
     */
    private StatusCallback<String, String> statusCallback;

    public DiffieHellmanTask(StatusCallback<String, String> callback) {
        SdkLogger.logDebug(LOGTAG, "new DiffieHellmanTask");
        statusCallback = callback;
    }

    /**
     * On success this only logs, and statusCallback.success is never called here, because the
     * caller learns of success through the login task chained after it. On failure it calls
     * statusCallback.failure with the given code.
     */
    private void processCallback(boolean success, String response) {
        if (statusCallback != null) {
            if (success) {
                LogUtils.logMessage("DH Success: " , response, LOGTAG);
            }
            else {
                LogUtils.logMessage("DH Failed: " , response, LOGTAG);
                statusCallback.failure(response);
            }
        }
    }

    /**
     * Clears the needUpdate flag pair that updateRespCode96 sets, writing straight to the
     * NETSPAY_CONFIG preferences; any error is swallowed so a good exchange still completes.
     */
    private void removeRespCode96() {
        try {
            NetspayService service = NetspayService.getInstance();
            Context context = service.getContext();
            SharedPreferences.Editor editor = PreferenceReader.getEditor(context, "NETSPAY_CONFIG");
            editor.remove("needUpdate");
            editor.remove("needUpdate_AppID");
            editor.commit();
        } catch (Exception e) {
            //ignore
        }

    }

    /**
     * Only the host code "96" sets the flags, storing "t" and the app id in effect at that moment;
     * any other code or null leaves stored values untouched.
     */
    private void updateRespCode96(String respCode) {
        try {
            if (respCode != null && respCode.equals("96")) {
                NetspayService service = NetspayService.getInstance();
                service.store("needUpdate", "t");
                service.store("needUpdate_AppID", service.get("KEY_APP_ID"));
            }
        } catch (Exception e) {
            //ignore
        }
    }

    @Override
    public DHResponse doInBackground(Void... params) {
        DHResponse dhResponse;
        DHRequest dhRequest = new DHRequest();
        try {
            DeviceIdProvider deviceIdProvider = DeviceIdProvider.instance;
            // Without a device id provider no request can be built, so this is treated like any
            // other failure and reported as "SDK_ERROR".
            if (deviceIdProvider == null) {
                throw new ServiceNotInitializedException();
            }
            NetspayService service = NetspayService.getInstance();
            CryptoBase crypto = service.getSecureServiceProvider();
            String clientPublicKey = HexUtil.bytesToHex(crypto.getA());
            byte[] clientPublicKeyBytes = HexUtil.cleanHexToBytes(clientPublicKey);

            dhRequest.setPubKey(clientPublicKeyBytes);
            dhRequest.setDeviceId(deviceIdProvider.getDeviceId());

            dhRequest.setDeviceOs("ANDROID");
            dhRequest.setApplicationId(service.get("KEY_APP_ID"));
            String authData = service.get("KEY_APK_HASH");
            // The salted APK hash is computed once and cached under KEY_APK_HASH. Because the salt
            // is 16 fresh random bytes, recomputing it on each run would send different auth data
            // every time, so later runs reuse the stored value.
            if (authData == null) {
                File apkFile = new File(service.getPackageCodePath());
                FileInputStream fis = new FileInputStream(apkFile);
                String apkHash = crypto.messageDigestFileInputStream("SHA-256", fis);

                byte[] random = crypto.getRandom(16);
                authData = crypto.saltDigest("SHA-256", apkHash, random);


                service.store("KEY_APK_HASH", authData);
            }
            dhRequest.setAuthData(authData);

            dhResponse = HostAdaptor.getService().requestDH(dhRequest);

        } catch (Exception e) {
            SdkLogger.logException(LOGTAG, e);
            // An exception message containing "not verified" maps to "SDK_ERROR 9981"; every other
            // failure, including a null message, maps to plain "SDK_ERROR".
            if (e.getMessage() != null && e.getMessage().contains("not verified")) {
                processCallback(false, "SDK_ERROR 9981");
            }
            else {
                processCallback(false, "SDK_ERROR");
            }
            // Returning null makes onPostExecute do nothing, since the failure has already been
            // reported from here.
            dhResponse = null;
        }

        return dhResponse;
    }

    @Override
    public void onPostExecute(DHResponse dhResponse) {
        if (dhResponse != null) {
            String clientPublicKey = dhResponse.getPubKey();
            // A reply with no server public key counts as a refusal. Its response code is logged
            // and checked for "96" before the failure is reported.
            if (clientPublicKey == null || clientPublicKey.isEmpty() ) {
                SdkLogger.logError(LOGTAG, "DH no pub key - respCode: " + dhResponse.getRespCode());
                updateRespCode96(dhResponse.getRespCode());
                processCallback(false, "SDK_ERROR");
            }
            else {
                try {
                    NetspayService service = NetspayService.getInstance();
                    CryptoBase crypto = service.getSecureServiceProvider();

                    byte[] pubKey = HexUtil.cleanHexToBytes(clientPublicKey);

                    String kcv = dhResponse.getKcv();

                    // The server key and the KCV returned with it are both passed in. An exception
                    // here skips storing the instance id and TK and reports "SDK_ERROR".
                    crypto.initializeWBK(pubKey, kcv);

                    service.store("KEY_INSTANCE_ID", dhResponse.getInstanceId());
                    String tk = dhResponse.getTk();
                    service.store("KEY_WRAPPED_TK", tk);
                    // The flags are cleared only after both values are stored, so a stale "96"
                    // record survives until an exchange fully succeeds.
                    removeRespCode96();
                    processCallback(true, "00");

                    // Login is started only after KEY_INSTANCE_ID is stored and receives this
                    // task's callback, so the caller's success or failure comes from the login
                    // step.
                    TaskManager.getInstance().applicationLogin(statusCallback);
                } catch (Exception e) {
                    SdkLogger.logException(LOGTAG, e);
                    processCallback(false, "SDK_ERROR");
                }
            }

        }
    }

}
