package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPRegisterRequest;
import com.zalnovex.netspay.host.message.MAPRegisterResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

/**
 * Asynchronous task that registers an email and phone number with the host
 */
public final class RegisterTask extends SecureMessageAsyncTask {
    public StatusCallback<String, String> callback;
    public String email;
    public String phone;

    public RegisterTask(final String email, final String phone,final StatusCallback<String, String> callback) {
        this.email = email;
        this.phone = phone;
        this.callback = callback;
    }

    /**
     * Handles the request processing instead of running in main thread
     * @param params
     * @return the host response, or null if the service is not initialized
     */
    @Override
    protected Object doInBackground(Object[] params) {
        // A null result from here or from sendSecureMessaging is reported as "SDK_ERROR" in
        // onPostExecute.
        NetspayService netspayService = null;
        try {
            netspayService = NetspayService.getInstance();
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logException(LOGTAG, e);
            return null;
        }

        MAPRegisterRequest request = new MAPRegisterRequest();
        request.setEmail(email);
        request.setPhone(phone);
        // The host matches the registration to this stored instance id.
        request.setInstanceId(netspayService.get("KEY_INSTANCE_ID"));
        return sendSecureMessaging(request, MAPRegisterResponse.class);
    }

    /**
     * Handles functionality based on the processed response from the host
     * @param responseObject
     */
    @Override
    protected void onPostExecute(Object responseObject) {
        if (null == responseObject) {
            if (callback != null) {
                callback.failure("SDK_ERROR");
            }
            return;
        }

        MAPRegisterResponse registerResponse = (MAPRegisterResponse) responseObject;
        SdkLogger.logDebug(LOGTAG, "Register response : " + registerResponse);

        if (registerResponse.isSuccessful()) {
            String uid = registerResponse.getUid();
            try {
                // The UID is stored before success is reported; a store failure is logged and
                // success is still reported with the UID.
                NetspayService.getInstance().store("KEY_UID", uid);
            } catch (ServiceNotInitializedException e) {
                SdkLogger.logException(LOGTAG, e);
            }
            callback.success(uid);
        } else {
            updateRespCode96(registerResponse.getRespCode());
            // The host's response code is passed to the callback unchanged.
            callback.failure(registerResponse.getRespCode());
        }
    }
}
