/*
 * StatusCallback that sets the first element of the shared boolean array to true on either success
 * or failure, so its owner sees completion.
 */
package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;

public final class TokenStatusCallback implements StatusCallback {
    public final boolean[] done;

    public TokenStatusCallback(boolean[] done) {
        this.done = done;
    }

    @Override
    public final void success(Object response) {
        this.done[0] = true;
    }

    @Override
    public final void failure(Object exception) {
        this.done[0] = true;
    }
}
