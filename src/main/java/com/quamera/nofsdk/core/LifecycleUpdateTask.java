/*
 * Sends a card lifecycle notification off the calling thread. The constructor captures issuer,
 * card, login and action, and doInBackground turns them into a "lifecycleUpdateRequest" for the
 * shared SDK callback, with LifecycleUpdateCallback handling the result.
 */
package com.quamera.nofsdk.core;

import android.os.AsyncTask;

import com.zalnovex.nets.hcesdk.model.CardAction;
import com.zalnovex.nets.hcesdk.model.NotificationRequest;

public final class LifecycleUpdateTask extends AsyncTask<Object, Void, Object> {

    private final String issuerId;

    private final String cardId;

    private final String loginId;

    private final CardAction cardAction;

    public LifecycleUpdateTask(String issuerID, String cardID, String loginID, CardAction action) {
        this.issuerId = issuerID;
        this.cardId = cardID;
        this.loginId = loginID;
        this.cardAction = action;
    }

    @Override
    public final Object doInBackground(Object[] objects) {

        NotificationRequest notificationRequest = new NotificationRequest("lifecycleUpdateRequest");
        notificationRequest.addParameter("issuerID", issuerId);
        notificationRequest.addParameter("cardID", cardId);
        notificationRequest.addParameter("loginID", loginId);
        notificationRequest.addParameter("cardState", cardAction.toString());

        NetsSdk.instance.callback.sendNotification(notificationRequest, new LifecycleUpdateCallback());
        return null;
    }
}
