package com.zalnovex.netspay.task;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;
import com.zalnovex.netspay.api.ServiceCallback;

import java.util.Collections;

/**
 * Passes the outcome of an issuer-initiated card state change on to the app's ServiceCallback.
 */
public final class CardStateUpdateCallback implements StatusCallback<Object, Object> {

    private final ServiceCallback serviceCallback;

    public CardStateUpdateCallback(ServiceCallback serviceCallback) {
        this.serviceCallback = serviceCallback;
    }

    @Override
    public void success(Object state) {
        serviceCallback.onServiceSuccess(Collections.singletonList(state));
    }

    @Override
    public void failure(Object code) {
        serviceCallback.onServiceFailure(String.valueOf(code), "Card state not changed");
    }
}
