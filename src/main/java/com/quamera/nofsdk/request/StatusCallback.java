package com.quamera.nofsdk.request;

/**
 * Receives the outcome of a request made to NofService: exactly one of success or failure, each
 * carrying the result data or a response code such as "9995".
 */
public interface StatusCallback<S, F> {

    void success(S result);

    void failure(F error);
}
