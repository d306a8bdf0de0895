/*
 * Acknowledges a replenish-key notification to the host. It requires issuerID, cardID, statusCode,
 * error and the replenishKeyNotifyRequest message type. Those values and the optional tokenID are
 * copied into a version 1.0 replenishKeyResultRequest, which also carries the login and session
 * IDs held by the Netspay service. The request goes out through the inherited secure-messaging
 * call. A non-null host response becomes a NotificationResponse with its response code and error
 * and is passed to success, while missing parameters or a null response report SDK_ERROR.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultRequest;
import com.zalnovex.netspay.host.message.MAPReplenishKeyResultResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

@Deprecated
public final class ReplenishKeyResultProcessor extends SecureMessageAsyncTask implements NotificationProcessor {

    public final static String TAG = "com.quamera.nofsdk.o.c1";


    @Override
    public void process(Object notification, StatusCallback statusCallback) {


        NotificationRequest notifReq = (NotificationRequest) notification;


        // The required parameters are checked before the message type, so a request missing
        // several of them reports only the first. tokenID is not checked and may be sent as null.
        if (notifReq.getParameter("issuerID") == null) {
            Log.e(TAG, "No issuer id");
            statusCallback.failure("SDK_ERROR");
            return;
        }
        if (notifReq.getParameter("cardID") == null) {
            Log.e(TAG, "No card id");
            statusCallback.failure("SDK_ERROR");
            return;
        }

        if (notifReq.getParameter("statusCode") == null) {
            Log.e(TAG, "No status code");
            statusCallback.failure("SDK_ERROR");
            return;
        }
        if (notifReq.getParameter("error") == null) {
            Log.e(TAG, "No error");
            statusCallback.failure("SDK_ERROR");
            return;
        }
        if (notifReq.getMessageType() == null) {
            Log.e(TAG, "No message type");
            statusCallback.failure("SDK_ERROR");
            return;
        }

        // A wrong type returns without calling the callback at all, unlike the checks above.
        if (!notifReq.getMessageType().equalsIgnoreCase("replenishKeyNotifyRequest")) {
            Log.e(TAG, "wrong notification request type");
            return;
        }

        // Each value is cast to String, so a non-String parameter throws ClassCastException
        // instead of reporting failure.
        String cardId = (String) notifReq.getParameter("cardID");
        String issuerId = (String) notifReq.getParameter("issuerID");
        String tokenId = (String) notifReq.getParameter("tokenID");
        String scode = (String) notifReq.getParameter("statusCode");
        String error = (String) notifReq.getParameter("error");


        MAPReplenishKeyResultRequest ackReq = new MAPReplenishKeyResultRequest();

        ackReq.setMessageType("replenishKeyResultRequest");
        ackReq.setVersion("1.0");
        ackReq.setCardID(cardId);
        ackReq.setIssuerID(issuerId);
        ackReq.setTokenID(tokenId);
        ackReq.setStatusCode(scode);
        ackReq.setError(error);
        // An uninitialized service is ignored here. If the first lookup throws, neither ID is set;
        // if only the second throws, just the login ID is set.
        try {
            ackReq.setLoginID(NetspayService.getInstance().get("LOGIN_ID"));
            ackReq.setSessionID(NetspayService.getInstance().get("LOGIN_SESSION_ID"));
        } catch (ServiceNotInitializedException e) {

        }
        // Only a null response counts as failure. A response with an error code still goes to
        // success with the host's error copied over.
        MAPReplenishKeyResultResponse response = (MAPReplenishKeyResultResponse) sendSecureMessaging(ackReq, MAPReplenishKeyResultResponse.class);


        if (response == null) {
            statusCallback.failure("SDK_ERROR");
            return;
        }

        NotificationResponse noteResp = new NotificationResponse();
        noteResp.setError(response.getError());
        noteResp.setRespCode(response.getRespCode());

        statusCallback.success(noteResp);
    }

    /**
     * Returns null, because the work is done in process.
     */
    @Override
    public Object doInBackground(Object[] objects) {
        return null;
    }
}
