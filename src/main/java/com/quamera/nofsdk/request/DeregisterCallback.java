/*
 * Adapts the library's status callback to Deregistration.onResult, mapping success to true and
 * failure to false; both payloads are cast to String, so any other type throws ClassCastException.
 */
package com.quamera.nofsdk.request;

public final class DeregisterCallback implements com.zalnovex.nets.hcesdk.callback.StatusCallback {


    @Override
    public final void failure(Object s) {
        runnable.parent.deregistration.onResult(false, (String) s);
    }

    @Override
    public final void success(Object result) {
        runnable.parent.deregistration.onResult(true, (String) result);
    }

    public DeregisterCallback( DeregisterRunnable deregisterRunnable1) {
        runnable = deregisterRunnable1;
    }


    public final DeregisterRunnable runnable;
}
