package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyRequest;
import com.zalnovex.nets.hcesdk.model.ReplenishKeyResponse;

/**
 * Answers the host's replenish-key requests by fetching new tokens for the card.
 */
public final class DefaultNotificationProcessor implements NotificationProcessor<ReplenishKeyRequest, ReplenishKeyResponse, String> {

    @Override
    public void process(ReplenishKeyRequest request, StatusCallback<ReplenishKeyResponse, String> callback) {
        new ReplenishKeysTask(request.getIssuerID(), request.getCardID(), request.getTokenID(),
                request.getNumberOfTokens(), callback).execute();
    }
}
