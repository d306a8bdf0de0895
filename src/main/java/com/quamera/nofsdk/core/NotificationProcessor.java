package com.quamera.nofsdk.core;

import com.zalnovex.nets.hcesdk.callback.StatusCallback;

/**
 * Handles one kind of host notification or request and reports its response through the callback.
 */
public interface NotificationProcessor<Q, R, E> {

    void process(Q notification, StatusCallback<R, E> callback);

    /**
     * Same as process: sends the notification on to the host.
     */
    default void sendNotification(Q notification, StatusCallback<R, E> callback) {
        process(notification, callback);
    }
}
