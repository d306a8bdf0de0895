package com.zalnovex.nets.hcesdk.callback;

/**
 * Receives the outcome of an asynchronous card-service call: exactly one of success or failure.
 */
public interface StatusCallback<S, F> {

    void success(S result);

    void failure(F error);
}
