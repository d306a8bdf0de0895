package com.quamera.nofsdk.request;

import com.quamera.nofsdk.exception.ServiceNotInitializedException;

/**
 * A request the app invokes once NofService is initialized; T is the type of the success result.
 */
public interface RequestInterface<T> {

    void invoke(StatusCallback<T, String> callback) throws ServiceNotInitializedException;
}
