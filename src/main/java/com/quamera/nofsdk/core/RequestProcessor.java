package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;

/**
 * Sends one card request to the host and reports the host's answer through the callback.
 */
public interface RequestProcessor {

    void process(Object request, StatusCallback callback);
}
