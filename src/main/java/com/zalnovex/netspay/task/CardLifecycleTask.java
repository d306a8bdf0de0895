/*
 * Turns a requested card state into a lifecycle action and sends it through
 * LifecycleManagementProcessor on the AsyncTask background thread. The constructor maps the state
 * once. doInBackground builds a LifecycleManagementRequest from the fields and the stored login
 * ID, and reports the outcome only through the supplied ServiceCallback; its own return value is
 * null. Although it extends SecureMessageAsyncTask, it does not call sendSecureMessaging.
 */
package com.zalnovex.netspay.task;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.exception.ServiceNotInitializedException;
import com.zalnovex.nets.hcesdk.model.Card;
import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.CardState;
import com.zalnovex.nets.hcesdk.model.LifecycleManagementRequest;
import com.zalnovex.netspay.api.NetspayService;
import com.zalnovex.netspay.api.ServiceCallback;
import com.quamera.nofsdk.core.LifecycleManagementProcessor;
import com.quamera.nofsdk.core.LifecycleStatusCallback;
import com.quamera.nofsdk.core.SdkLogger;

import java.util.ArrayList;

/**
 * Requests a consumer-initiated card lifecycle change (resume, suspend or delete).
 */
public final class CardLifecycleTask extends SecureMessageAsyncTask {
    /**
     * Class tag name.
     */
    public static final String CLASS_TAG = "com.zalnovex.netspay.task.a";
    public String appID;
    public String cardID;
    /**
     * Set only for the active, suspended or deleted states; any other CardState leaves it null.
     */
    public CardAction cardAction;
    public String instanceID;
    public ServiceCallback serviceCallback;

    public CardLifecycleTask(String cardID, String appID, String instanceID, CardState action, ServiceCallback serviceCallback) {
        this.appID = appID;
        this.cardID = cardID;

        // Mapping: active gives resume, suspended gives suspend, deleted gives delete.
        if (action == CardState.active) {
            cardAction = CardAction.resume;
        } else if (action == CardState.suspended) {
            cardAction = CardAction.suspend;
        } else if (action == CardState.deleted) {
            cardAction = CardAction.delete;
        }

        this.instanceID = instanceID;
        this.serviceCallback = serviceCallback;

        Log.e(CLASS_TAG, "Card state is " + action.toString());
        Log.e(CLASS_TAG, "Card actiin is " + cardAction.toString());
    }

    @Override
    public final Object doInBackground(Object... params) {
        LifecycleManagementRequest request = new LifecycleManagementRequest();
        request.setCardID(cardID);
        request.setIssuerID(appID);
        request.setTokenID(instanceID);
        request.setAction(cardAction);

        try {
            // If the service is not initialized, the exception is only logged and the request is
            // still processed without a login ID.
            request.setLoginID(NetspayService.getInstance().get("LOGIN_ID"));
        } catch (ServiceNotInitializedException e) {
            SdkLogger.logErrorWithCause(CLASS_TAG, e.getMessage(), e);
        }

        // Adapts the processor's result to the ServiceCallback: a success object is cast to Card
        // and passed on as a one-element list.
        final StatusCallback statusCallback = new StatusCallback() {
            @Override
            public void success(final Object object) {
                final Card card = (Card) object;
                final ArrayList<Card> cards = new ArrayList<>();
                cards.add(card);

                serviceCallback.onServiceSuccess(cards);
            }

            @Override
            public void failure(final Object object) {
                // Whatever status arrives, the caller always receives the fixed pair SDK_ERROR /
                // Request Declined.
                final String status = (String) object;
                serviceCallback.onServiceFailure("SDK_ERROR", "Request Declined");
            }
        };


        LifecycleManagementProcessor lifecycleManagementProcessor = new LifecycleManagementProcessor();
        lifecycleManagementProcessor.process(request, new LifecycleStatusCallback(request, statusCallback));

        return null;
    }
}
