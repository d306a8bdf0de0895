/*
 * Handles an account-provisioning notification. It checks that the request carries the
 * acctProvisionNotifyRequest message type and a cards parameter, and copies each card's issuer ID,
 * card ID and result into host-side card objects. It then sends an acctProvisionResultRequest
 * through the inherited secure-messaging call. The host's response code and error reach the caller
 * through success in a NotificationResponse. A rejected input or a null host response reports
 * SDK_ERROR through failure and returns at once.
 */
package com.quamera.nofsdk.core;

import android.util.Log;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.model.Card;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;
import com.zalnovex.nets.hcesdk.model.NotificationResponse;
import com.zalnovex.netspay.host.message.MAPAccountProvisionResultRequest;
import com.zalnovex.netspay.host.message.MAPAccountProvisionResultResponse;
import com.zalnovex.netspay.task.SecureMessageAsyncTask;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public final class AccountProvisionProcessor extends SecureMessageAsyncTask implements NotificationProcessor {


    public static final String TAG = "com.quamera.nofsdk.o.c";




    @Override
    public void process(Object notification, StatusCallback callback) {

        // The caller must pass a NotificationRequest, since any other type throws
        // ClassCastException here before the callback is reached.
        NotificationRequest notif = (NotificationRequest) notification;
        SdkLogger.logDebug(TAG,
                "in AccountProvisioningResultProcessor");



        // The comparison ignores case. A null message type throws here instead of reporting
        // failure.
        if (!notif.getMessageType().equalsIgnoreCase("acctProvisionNotifyRequest")) {
            Log.e(TAG, StringBuilderFactory.newBuilder("wrong messagae type, expecting acctProvisionNotifyRequest but having ")
                    .append(notif.getMessageType()).toString());
            callback.failure("SDK_ERROR");
            return;
        }

        if (!notif.getMessageType().equalsIgnoreCase("acctProvisionNotifyRequest")) {
            Log.e(TAG, "wrong notification request type");
            callback.failure("SDK_ERROR");
            return;
        }
        // Only the cards parameter is read, and without it nothing is sent to the host.
        Object payload = notif.getParameter("cards");
        if (payload == null) {
            Log.e(TAG, "no cards found");
            callback.failure("SDK_ERROR");
            return;
        }

        List<Card> inCards;
        try {
            inCards = (List<Card>) payload;
        } catch (Exception ex) {
            Log.e(TAG, "cannot cast to List<Card>");
            callback.failure("SDK_ERROR");
            return;
        }

        MAPAccountProvisionResultRequest mapacctRequest = new MAPAccountProvisionResultRequest();

        mapacctRequest.setMessageType("acctProvisionResultRequest");
        // The host card type has the same simple name as the imported notification Card, so it is
        // written fully qualified.
        List<com.zalnovex.netspay.host.message.Card> arrCards = new ArrayList<>();


        // One host card is built for each incoming card, in the same order, so an empty list gives
        // an empty list.
        for (Card inCard : inCards) {
            com.zalnovex.netspay.host.message.Card outCard = new com.zalnovex.netspay.host.message.Card();
            outCard.setIssuerID(inCard.getIssuerID());
            outCard.setCardID(inCard.getCardID());
            outCard.setCardResult(inCard.getCardResult());

            arrCards.add(outCard);
        }


        // Only a null result counts as failure here. A response with any host response code, error
        // codes included, still goes to success.
        MAPAccountProvisionResultResponse mapacctResponse = (MAPAccountProvisionResultResponse) sendSecureMessaging(mapacctRequest, MAPAccountProvisionResultResponse.class);

        if (mapacctResponse != null) {

            NotificationResponse nresp = new NotificationResponse();
            nresp.setRespCode(mapacctResponse.getRespCode());
            nresp.setError(mapacctResponse.getError());

            callback.success(nresp);
        } else {
            Log.e(TAG, "Null response from secure messaging for account notification result");
            callback.failure("SDK_ERROR");
        }
    }



    /**
     * Returns null, because the work is done in process.
     */
    @Override
    public Object doInBackground(Object[] objects) {
        return null;
    }
}
