/*
 * Sends a card lifecycle action to the host over secure messaging and reports the outcome through
 * a StatusCallback. process casts its argument to LifecycleManagementRequest, builds a version
 * "1.0" lifecycleRequest with the card ID, token ID, action and the stored KEY_UID, and converts
 * the host reply into an SDK response carrying a CardState. An uninitialized service, a null reply
 * or a reply without a card state each produce failure("SDK_ERROR"); otherwise success is called
 * with the converted response. The work happens in process, since doInBackground returns null.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.CardState;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementRequest;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPLifecycleManagementRequest;
import com.zalnovex.netspay.host.message.MAPLifecycleManagementResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;
import com.google.gson.Gson;

@Deprecated
public final class LifecycleManagementProcessor extends SecureMessageAsyncTask implements RequestProcessor {

    public static final String tag = "com.quamera.nofsdk.o.f0";

    @Override
    public final void process(Object obj, StatusCallback cb) {
        LifecycleManagementRequest request = (LifecycleManagementRequest) obj;
        try {

            NetspayService singleton = NetspayService.getInstance();
            SdkLogger.logDebug(tag, "in LifecycleManagementRequestProcessor ");
            MAPLifecycleManagementRequest reqMsg = new MAPLifecycleManagementRequest();
            reqMsg.setMessageType("lifecycleRequest");
            reqMsg.setVersion("1.0");
            reqMsg.setCardID(request.getCardID());
            reqMsg.setTokenID(request.getTokenID());
            reqMsg.setAction(request.getAction().toString());
            String uid = singleton.get("KEY_UID");
            reqMsg.setUid(uid);
            MAPLifecycleManagementResponse response;
            // The reply is requested as MAPLifecycleManagementResponse and cast to that type.
            response = (MAPLifecycleManagementResponse) this.sendSecureMessaging(reqMsg, MAPLifecycleManagementResponse.class);


            if (response == null) {
                SdkLogger.logError(tag, "null response for lift cycle managemtn");
                cb.failure("SDK_ERROR");
                return;
            }
            SdkLogger.logDebug(tag, "parsing response : " + new Gson().toJson(response));
            if (response.getCardState() == null) {
                SdkLogger.logError(tag, "null card state");
                cb.failure("SDK_ERROR");
                return;
            }

            LifecycleManagementResponse sdkResponse = new LifecycleManagementResponse();
            sdkResponse.setCardID(response.getCardID());
            // The host state is matched ignoring case against three values, so "SUSPENDED" maps to
            // suspended; any other text leaves the card state unset on sdkResponse, and success is
            // still reported.
            if(response.getCardState().equalsIgnoreCase("deleted")) {
                sdkResponse.setCardState(CardState.deleted);
            } else if (response.getCardState().equalsIgnoreCase("active")) {
                sdkResponse.setCardState(CardState.active);
            } else if (response.getCardState().equalsIgnoreCase("suspended")) {
                sdkResponse.setCardState(CardState.suspended);
            }

            // The host code is copied unchanged and success is called whatever it is, so checking
            // for a particular code is left to the callback.
            sdkResponse.setRespCode(response.getRespCode());
            cb.success(sdkResponse);


        } catch (ServiceNotInitializedException e) {
            SdkLogger.logError(tag, "service not initialized");
            cb.failure("SDK_ERROR");
        }
    }

    @Override
    public final Object doInBackground(Object... params) {
        return null;
    }
}
