/*
 * Reacts to one cached HTTP request's responses. Of the six VTrackResponseHandler callbacks, only
 * the application response does anything: it marks the request complete in the DatabaseHandler
 * given at construction. The other five return at once. Each instance is bound to a single
 * request.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

/**
 * Handles the application response for a cached http request.
 * <p/>
 */
public final class ApplicationResponseHandler implements VTrackResponseHandler {

    /**
     * The {@link ProcessHttpRequestIntentService} service instance.
     */
    private ProcessHttpRequestIntentService service;

    /**
     * The {@link DatabaseHandler} instance.
     */
    private DatabaseHandler database;

    /**
     * The {@link HttpRequest} instance.
     */
    private HttpRequest request;

    /**
     * Constructor.
     *
     * @param service  the ProcessHttpRequestIntentService service to be used.
     * @param database the DatabaseHandler to be used.
     * @param request  the request to be used.
     */
    public ApplicationResponseHandler(ProcessHttpRequestIntentService service, DatabaseHandler database, HttpRequest request) {
        // All three references are stored as given, with no null check, so a null database fails
        // only when the application response arrives.
        this.service = service;
        this.database = database;
        this.request = request;
    }

    @Override
    public final void onApplicationResponse(String resultMessage) {
        // Completes the stored request whatever resultMessage holds; calling this twice passes the
        // same request to completeRequest twice.
        database.completeRequest(this.request);
    }

    /**
     * Firmware, profile, signature, stacktrace and threat report responses make no database call,
     * so only an application response completes the request through this handler.
     */
    @Override
    public final void onFirmwareResponse(String resultMessage) {
    }

    @Override
    public final void onProfileResponse(String resultMessage) {
    }

    @Override
    public final void onSignatureResponse(String resultMessage) {
    }

    @Override
    public final void onStacktraceResponse(String resultMessage) {
    }

    @Override
    public final void onThreatReportResponse(String resultMessage) {
    }

    private static final byte[] encodedData = {
        29, 7, -101, 90, -2, -28, 21, -3,
        6, -14, 18, 0, -4, -14, -20, 18,
        13, -4, -2, -2, 4, -15, -2, -46,
        46, -1, -5, -4, -7, -3, 18, -12,
        5, -2, -29, 18, 13, -4, -2, -2,
        4, -15, 33, -4, -13, 1, 13, -1,
        -44, 43, -1, -5, -31, 18, 11, 3,
        -17, 13, 0, -44, 36, 5, -16, 8,
        5, -34, 17, 12, 3, -14, -7, 1,
        -2, -31, 33, -4, -10, 2, 2, -8,
        -20, 18, 13, -4, -2, -2, 4, -15,
        -2, -41, 34, 8, -6, 9, -23, 16,
        -14, -20, 18, 13, -4, -2, -2, 4,
        -15, -2, -28, 32, -20, 1, 7, 8,
        -3, -18, 1, 1, -20, 18, 13, -4,
        -2, -2, 4, -15, -2, -27, 19, 9,
        -14, -5, 18, -35, 18, 10, -2, 2,
        1, -35, 18, 13, -4, -2, -2, 4,
        -15,
    };
}
