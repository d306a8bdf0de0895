package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

/**
 * Handles the threat report response for a cached http request.
 * <p/>
 */
public final class ThreatReportResponseHandler implements VTrackResponseHandler {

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
    public ThreatReportResponseHandler(ProcessHttpRequestIntentService service, DatabaseHandler database, HttpRequest request) {
        // No argument is null-checked here. A null database fails only when a threat report
        // response arrives.
        this.service = service;
        this.database = database;
        this.request = request;
    }

    /**
     * Invoked when an application response arrives.
     *
     * @param resultMessage the data of the response message.
     * @see VTrackResponseHandler#onApplicationResponse(String)
     */
    @Override
    public final void onApplicationResponse(String resultMessage) {
    }

    /**
     * Invoked when a firmware response arrives.
     *
     * @param resultMessage the data of the response message.
     * @see VTrackResponseHandler#onFirmwareResponse(String)
     */
    @Override
    public final void onFirmwareResponse(String resultMessage) {
    }

    /**
     * Invoked when a profile response arrives.
     *
     * @param resultMessage the data of the response message.
     * @see VTrackResponseHandler#onProfileResponse(String)
     */
    @Override
    public final void onProfileResponse(String resultMessage) {
    }

    /**
     * Invoked when a signature response arrives.
     *
     * @param resultMessage the data of the response message.
     * @see VTrackResponseHandler#onSignatureResponse(String)
     */
    @Override
    public final void onSignatureResponse(String resultMessage) {
    }

    /**
     * Invoked when a stacktrace response arrives.
     *
     * @param resultMessage the data of the response message.
     * @see VTrackResponseHandler#onStacktraceResponse(String)
     */
    @Override
    public final void onStacktraceResponse(String resultMessage) {
    }

    /**
     * Invoked when threat report response arrives.
     *
     * @param resultMessage the data of the response message.
     */
    @Override
    public final void onThreatReportResponse(String resultMessage) {
        // Only a threat report response completes the cached request. Every other response kind
        // leaves it untouched, so it stays with the database as before. This handler expects
        // threat report responses; completion depends on that kind arriving.
        database.completeRequest(this.request);
    }

    private static final byte[] encodedData = {
        16, -22, -41, 85, 2, 28, -21, 3,
        -6, 14, -18, 0, 4, 14, 20, -18,
        -13, 4, 2, 2, -4, 15, 2, 46,
        -46, 1, 5, 4, 7, 3, -18, 12,
        -5, 2, 29, -18, -13, 4, 2, 2,
        -4, 15, -33, 4, 13, -1, -13, 1,
        44, -43, 1, 5, 31, -18, -11, -3,
        17, -13, 0, 44, -36, -5, 16, -8,
        -5, 34, -17, -12, -3, 14, 7, -1,
        2, 31, -33, 4, 10, -2, -2, 8,
        20, -18, -13, 4, 2, 2, -4, 15,
        2, 41, -34, -8, 6, -9, 23, -16,
        14, 20, -18, -13, 4, 2, 2, -4,
        15, 2, 28, -32, 20, -1, -7, -8,
        3, 18, -1, -1, 20, -18, -13, 4,
        2, 2, -4, 15, 2, 27, -19, -9,
        14, 5, -18, 35, -18, -10, 2, -2,
        -1, 35, -18, -13, 4, 2, 2, -4,
        15,
    };
}
