/*
 * Records server responses for each threat-check category. Every callback takes the current id
 * from ThreatManager and builds a category label with decodeString. It marks that label with true
 * in the shared AppState.databaseHandler, then logs it through AppLog. The database step is
 * skipped when either the handler or the id is null, but the log call happens in every case. The
 * threat report callback also appends the response text to its label, so each distinct report text
 * yields a distinct marked name.
 */
package com.caldefen.android;

import com.quamera.nofsdk.core.BuilderUtil;
import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

final class ResponseRelay implements VTrackResponseHandler {

    private ThreatManager sender;

    public ResponseRelay(final ThreatManager sender) {
        this.sender = sender;
    }

    @Override
    public final void onApplicationResponse(final String appBlacklistedResponse) {
        // Reads the id and the static database handler at call time, so a handler set after
        // construction is still used.
        String id = ThreatManager.getId();
        String module = decodeString(53, 228, encodedData[6]);
        DatabaseHandler db = AppState.databaseHandler;
        if (db != null && id != null) {
            String name = module;
            // decodeString always returns a String, never null, so only the database handler and
            // the id gate this call.
            if (name != null) {
                db.markResponse(id, name, true);
            }
        }
        // The first two log arguments are the same decoded strings in all six callbacks; the third
        // repeats this callback's label, decoded again rather than reusing module.
        AppLog.log(decodeString(encodedData[6], encodedData[6] | 118, encodedData[217]), decodeString(encodedData[17], 106, encodedData[20]), decodeString(53, 228, encodedData[6]),
            true);
    }

    @Override
    public final void onFirmwareResponse(final String firmwareTamperedResponse) {
        String id = ThreatManager.getId();
        // The remaining callbacks repeat this flow, differing only in the label's length and table
        // offset.
        String module = decodeString(50, encodedData[26], encodedData[6]);
        DatabaseHandler db = AppState.databaseHandler;
        if (db != null && id != null) {
            String name = module;
            if (name != null) {
                db.markResponse(id, name, true);
            }
        }
        AppLog.log(decodeString(encodedData[6], encodedData[6] | 118, encodedData[217]), decodeString(encodedData[17], 106, encodedData[20]), decodeString(50, encodedData[26], encodedData[6]),
            true);
    }

    @Override
    public final void onProfileResponse(final String profileInvalidResponse) {
        String id = ThreatManager.getId();
        String module = decodeString(49, 121, encodedData[6]);
        DatabaseHandler db = AppState.databaseHandler;
        if (db != null && id != null) {
            String name = module;
            if (name != null) {
                db.markResponse(id, name, true);
            }
        }
        AppLog.log(decodeString(encodedData[6], encodedData[6] | 118, encodedData[217]), decodeString(encodedData[17], 106, encodedData[20]), decodeString(49, 121, encodedData[6]),
            true);
    }

    @Override
    public final void onSignatureResponse(final String signatureTamperedResponse) {
        String id = ThreatManager.getId();
        String module = decodeString(51, 52, encodedData[6]);
        DatabaseHandler db = AppState.databaseHandler;
        if (db != null && id != null) {
            String name = module;
            if (name != null) {
                db.markResponse(id, name, true);
            }
        }
        AppLog.log(decodeString(encodedData[6], encodedData[6] | 118, encodedData[217]), decodeString(encodedData[17], 106, encodedData[20]), decodeString(51, 52, encodedData[6]),
            true);
    }

    @Override
    public final void onStacktraceResponse(final String stacktraceResponse) {
        String id = ThreatManager.getId();
        String module = decodeString(52, 173, encodedData[6]);
        DatabaseHandler db = AppState.databaseHandler;
        if (db != null && id != null) {
            String name = module;
            if (name != null) {
                db.markResponse(id, name, true);
            }
        }
        AppLog.log(decodeString(encodedData[6], encodedData[6] | 118, encodedData[217]), decodeString(encodedData[17], 106, encodedData[20]), decodeString(52, 173, encodedData[6]),
            true);
    }

    @Override
    public final void onThreatReportResponse(final String threatReportResponse) {
        String id = ThreatManager.getId();
        StringBuilder sb = new StringBuilder();
        // Passes sb, a decoded prefix and the raw response text to BuilderUtil.joinAppend; its
        // result is the name that gets marked, and the response text reaches it with no null
        // check.
        String module = BuilderUtil.joinAppend(sb, decodeString(54, 284, encodedData[6]), threatReportResponse);
        DatabaseHandler db = AppState.databaseHandler;
        if (db != null && id != null) {
            String name = module;
            if (name != null) {
                db.markResponse(id, name, true);
            }
        }
        // A fresh StringBuilder rebuilds the same joined text for the log, leaving sb as it was.
        AppLog.log(decodeString(encodedData[6], encodedData[6] | 118, encodedData[217]), decodeString(encodedData[17], 106, encodedData[20]),
            BuilderUtil.joinAppend(new StringBuilder(), decodeString(54, 284, encodedData[6]), threatReportResponse),
            true);
    }

    /**
     * Per-character deltas read by decodeString. Changing or resizing an entry alters every label
     * that spans it. Indices 6, 17, 20, 26 and 217 are also read directly as arguments.
     */
    private static final byte[] encodedData = {
        104, 18, -31, -10, 30, 3, 0, -85,
        85, -74, 65, 3, -58, -27, 76, -26,
        19, 9, -14, -5, 2, -28, 36, 5,
        -16, 6, -1, -27, 18, 13, -44, 24,
        12, -11, 7, -8, 12, -83, 78, -2,
        -41, 34, 8, -6, 9, -23, 16, -14,
        -20, 18, 13, -4, -2, -2, 4, -15,
        -44, 30, 3, 0, -85, 85, -74, 65,
        3, -58, -27, 76, -26, 19, 9, -14,
        -5, 2, -28, 36, 5, -16, 6, -1,
        -27, 18, 13, -44, 24, 12, -11, 7,
        -8, 12, -83, 78, -2, -28, 21, -3,
        6, -14, 18, 0, -4, -14, -20, 18,
        13, -4, -2, -2, 4, -15, -44, -16,
        45, -21, 16, -15, -24, 19, 12, -14,
        5, -3, 12, 15, -3, 12, 30, 3,
        0, -85, 85, -74, 65, 3, -58, -27,
        76, -26, 19, 9, -14, -5, 2, -28,
        36, 5, -16, 6, -1, -27, 18, 13,
        -44, 24, 12, -11, 7, -8, 12, -83,
        78, -2, -31, 33, -4, -10, 2, 2,
        -8, -20, 18, 13, -4, -2, -2, 4,
        -15, -44, 30, 3, 0, -85, 85, -74,
        65, 3, -58, -27, 76, -26, 19, 9,
        -14, -5, 2, -28, 36, 5, -16, 6,
        -1, -27, 18, 13, -44, 24, 12, -11,
        7, -8, 12, -83, 78, -2, -28, 32,
        -20, 1, 7, 8, -3, -18, 1, 1,
        -20, 18, 13, -4, -2, -2, 4, -15,
        -44, 30, 3, 0, -85, 85, -74, 65,
        3, -58, -27, 76, -26, 19, 9, -14,
        -5, 2, -28, 36, 5, -16, 6, -1,
        -27, 18, 13, -44, 24, 12, -11, 7,
        -8, 12, -83, 78, -2, -46, 46, -1,
        -5, -4, -7, -3, 18, -12, 5, -2,
        -29, 18, 13, -4, -2, -2, 4, -15,
        -44, 30, 3, 0, -85, 85, -74, 65,
        3, -58, -27, 76, -26, 19, 9, -14,
        -5, 2, -28, 36, 5, -16, 6, -1,
        -27, 18, 13, -44, 24, 12, -11, 7,
        -8, 12, -83, 78, -2, -27, 19, 9,
        -14, -5, 18, -35, 18, 10, -2, 2,
        1, -35, 18, 13, -4, -2, -2, 4,
        -15, -44,
    };

    /**
     * Returns s1+4 characters: the first is 3*s3+80, and each next is the previous plus the next
     * table byte plus one, reading from index s2+5. For example, s1 = 53 with s2 = 228 reads the
     * 56 bytes at indices 233 to 288.
     */
    private static String decodeString(int s1, int s2, int s3) {
        int i = s2 + 4;
        int c = 3 * s3 + 80;
        int j = 0;
        byte[] b = new byte[s1 + 3 + 1];
        while (true) {
            i++;
            b[j] = (byte) c;
            if (j == s1 + 3) {
                return new String(b, 0).intern();
            }
            c = c + encodedData[i] + 1;
            j++;
        }
    }
}
