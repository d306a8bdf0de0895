package com.zalnovex.netspay.api;

import java.util.List;

/**
 * Result of a card-service call made for the app: the objects it produced, or the host's code.
 */
public interface ServiceCallback {

    void onServiceSuccess(List<?> objects);

    void onServiceFailure(String respCode, String error);
}
