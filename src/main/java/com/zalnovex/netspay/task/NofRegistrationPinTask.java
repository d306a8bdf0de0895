/*
 * Sends an NOF registration PIN request over an encrypted session. It first logs in, with at most
 * three attempts, and then JSON-encodes the request object and encrypts it with the session
 * encryption and MAC keys after unwrapping them with the WBK. The encrypted payload is wrapped
 * with the app id, session id and instance id and POSTed synchronously to the URL set through
 * setURL. The raw response body goes to callback.success. Any null result goes to callback.failure
 * with a null argument, and the callback reference is dropped afterwards.
 */
package com.zalnovex.netspay.task;

import android.os.AsyncTask;
import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.OkhttpHelper;
import com.zalnovex.netspay.host.message.MAPSecureRequest;
import com.google.gson.Gson;
import com.quamera.nofsdk.core.AppLoginManager;
import com.quamera.nofsdk.core.HexUtil;
import com.quamera.nofsdk.core.JweDecryptor;
import com.quamera.nofsdk.core.SdkLogger;
import com.quamera.nofsdk.core.SecurityManager;

import okhttp3.Response;

public class NofRegistrationPinTask extends AsyncTask<Object, Void, String> {
    public static final String LOGTAG = NofRegistrationPinTask.class.getName();
    private final int MAX_LOGIN_ATTEMPTS = 3;
    private Gson gson;
    private OkhttpHelper okhttpHelper;
    /**
     * Starts empty, so setURL must be called before execute for the POST to reach an endpoint.
     */
    private String URL = "";
    private StatusCallback<String, String> callback;

    public NofRegistrationPinTask(OkhttpHelper okhttpHelper, StatusCallback<String, String> mCallback) {
        this.callback = mCallback;
        this.okhttpHelper = okhttpHelper;
        gson = new Gson();
    }

    /**
     * Builds the outer envelope whose only encrypted part is the payload. It returns null when the
     * service is not initialised, which sendSecureMessage treats as a failure.
     */
    private MAPSecureRequest constructSecureRequestMessage(final String payload) {

        try {
            NetspayService service = NetspayService.getInstance();

            MAPSecureRequest mapSecureRequestMessage = new MAPSecureRequest();
            mapSecureRequestMessage.setApplicationID(service.get("KEY_APP_ID"));
            mapSecureRequestMessage.setSessionID(service.get("APPLICATION_SESSION_ID"));
            mapSecureRequestMessage.setInstanceId(service.get("KEY_INSTANCE_ID"));
            mapSecureRequestMessage.setPayload(payload);

            return mapSecureRequestMessage;
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logException(LOGTAG, e);
            return null;
        }

    }

    public String sendSecureMessage(final Object secureRequestMessage) {
        // the request body carries PIN data, so it is not written to the log
        SdkLogger.logDebug(LOGTAG,"Nof Registration PIN Request");

        try {

            NetspayService service = NetspayService.getInstance();
            String encKey = service.get("SESSION_ENC_KEY");
            String macKey = service.get("SESSION_MAC_KEY");
            String appSessionId = service.get("APPLICATION_SESSION_ID");

            // These values are read after login succeeds; if any is missing the message is not
            // sent and the task ends in failure.
            if (encKey == null || macKey == null || appSessionId == null) {
                Log.w(LOGTAG, "enckey, mackey or app session ID is null after login. Returning with failure");
                return null;
            }

            // The stored session keys are wrapped, so both are decrypted with the WBK before being
            // turned into bytes for encryption.
            String encEncKey = SecurityManager.decryptWithWbk(encKey);
            String encMacKey = SecurityManager.decryptWithWbk(macKey);
            // Gson serialises the caller's request object to JSON, and that text is encrypted
            // using the two unwrapped keys and the application session id.
            String payload = JweDecryptor.encrypt(HexUtil.cleanHexToBytes(encEncKey), HexUtil.cleanHexToBytes(encMacKey), appSessionId, this.gson.toJson(secureRequestMessage));
            MAPSecureRequest secureRequest = constructSecureRequestMessage(payload);

            if (secureRequest == null) {
                SdkLogger.logException(LOGTAG, new Exception("secureRequest is null"));
                return null;
            }

            String requestMessageData = gson.toJson(secureRequest);
            // Runs synchronously on the task's background thread, with null passed for the two
            // middle arguments; a missing response or body gives a null result.
            Response response = okhttpHelper.sendPostRequestSynchronous(URL, null, null, requestMessageData);
            if (response == null || response.body() == null) {
                SdkLogger.logException(LOGTAG, new Exception("secureResponse is null"));
                return null;
            } else {
                return response.body().string();
            }

        } catch (Exception ex) {
            // Any exception, including during encryption or reading the body, is logged and turns
            // into a null result, so the caller sees failure(null).
            Log.e(LOGTAG, ex.getMessage(), ex);
        }

        return null;
    }

    public void setURL(final String mURL) {
        this.URL = mURL;
    }

    @Override
    public String doInBackground(Object... params) {
        // Only params[0] is used; further arguments are ignored.
        if (params == null || params.length == 0 ) {
            SdkLogger.logDebug(LOGTAG,"The payload Request Message was not present!");
            return null;
        }

        int attempts = 0;
        boolean isLoggedIn = false;

        AppLoginManager appLoginManager = new AppLoginManager();
        appLoginManager.tagPrefix = LOGTAG;
        String respCode = "";

        // Retries stop at the first "00". For example, replies "05" and then "00" end the loop
        // after 2 attempts, while three non-"00" replies give up with attempts equal to 3.
        while(!isLoggedIn && attempts < MAX_LOGIN_ATTEMPTS) {
            respCode = appLoginManager.performLogin();
            isLoggedIn = "00".equals(respCode);
            attempts++;
        }

        if (isLoggedIn) {
            return sendSecureMessage(params[0]);
        } else {
            SdkLogger.logDebug(LOGTAG, "Could not do registration, Login failed after [" +  attempts + "] attempts");
            return null;
        }
    }

    @Override
    public void onPostExecute(String strResult) {
        /** We are cancelled so we just return */
        if (isCancelled()) {
            callback = null;
            return;
        }

        if (strResult != null) {
            callback.success(strResult);
        } else {
            // Every failure path delivers null here, so the callback cannot tell a login failure
            // from a send failure.
            callback.failure(strResult);
        }

        // release the callback reference
        this.callback = null;
    }
}
