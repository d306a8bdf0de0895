/*
 * Handles a lifecycleUpdateRequest notification: it checks the notification's parameters, forwards
 * the card state to the host over secure messaging, and reports the host's code and error through
 * the StatusCallback. The issuerID, cardState and cardID parameters and a message type are
 * required, and a missing one produces failure("SDK_ERROR"). The work happens in process, since
 * doInBackground returns null.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.host.message.MAPLifecycleUpdateRequest;
import com.zalnovex.netspay.host.message.MAPLifecycleUpdateResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

@Deprecated
public final class LifecycleUpdateProcessor extends SecureMessageAsyncTask implements RequestProcessor {

    public static final String tag = "com.quamera.nofsdk.o.g0";

    @Override
    public final void process(Object obj, StatusCallback cb) {
        NotificationRequest req = (NotificationRequest) obj;

        if (req.getParameter("issuerID") == null) {
            Log.e(tag, "No issuer id");
            cb.failure("SDK_ERROR");
            return;
        }

        if (req.getParameter("cardState") == null) {
            Log.e(tag, "No card state");
            cb.failure("SDK_ERROR");
            return;
        }

        if (req.getParameter("cardID") == null) {
            Log.e(tag, "No card id");
            cb.failure("SDK_ERROR");
            return;
        }

        if (req.getMessageType() == null) {
            Log.e(tag, "No message type");
            cb.failure("SDK_ERROR");
            return;
        }

        // A message type that is present but different returns without calling the callback at
        // all, unlike the missing-field checks above.
        if (!req.getMessageType().equalsIgnoreCase("lifecycleUpdateRequest")) {
            Log.e(tag, "wrong notification request type");
            return;
        }

        String cardID = (String) req.getParameter("cardID");
        String issuerID = (String) req.getParameter("issuerID");
        String loginid = (String) req.getParameter("loginID");

        String cardStateString = (String) req.getParameter("cardState");

        // The cardState text must equal a CardAction constant name exactly, case included;
        // otherwise valueOf throws IllegalArgumentException, which this method does not catch.
        CardAction cardState = CardAction.valueOf(cardStateString);

        MAPLifecycleUpdateRequest reqMsg = new MAPLifecycleUpdateRequest();
        reqMsg.setMessageType("lifecycleUpdateRequest");
        reqMsg.setVersion("1.0");
        try {
            NetspayService singleton = NetspayService.getInstance();
            reqMsg.setUid(singleton.get("KEY_UID"));
        } catch (ServiceNotInitializedException e) {
            Log.e(tag, "Service not initialized", e);
            cb.failure("SDK_ERROR");
            return;
        }
        reqMsg.setCardID(cardID);
        reqMsg.setIssuerID(issuerID);
        reqMsg.setCardState(cardState.toString());

        MAPLifecycleUpdateResponse response;
        response = (MAPLifecycleUpdateResponse) this.sendSecureMessaging(reqMsg, MAPLifecycleUpdateResponse.class);

        // A null reply fails with "SDK_ERROR" before any response object is built.
        if (response == null) {
            cb.failure("SDK_ERROR");
            return;
        }
        // The host error and code are copied unchanged, and success is reported for any non-null
        // reply whatever its code.
        NotificationResponse sdkResponse = new NotificationResponse();
        sdkResponse.setError(response.getError());
        sdkResponse.setRespCode(response.getRespCode());
        cb.success(sdkResponse);
    }

    @Override
    public final Object doInBackground(Object... params) {
        return null;
    }
}
