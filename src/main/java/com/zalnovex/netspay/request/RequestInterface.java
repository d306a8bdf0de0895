package com.zalnovex.netspay.request;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;

/**
 * A host request whose result, of type T, arrives through the callback.
 */
public interface RequestInterface<T> {

    void invoke(StatusCallback<T, String> callback);
}
