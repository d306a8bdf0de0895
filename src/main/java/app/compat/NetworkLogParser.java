/*
 * Parses one network-event JSON string and adds it to the shared NetworkStats tracker: request
 * count, URL, failure count, call duration and response size.
 */
package app.compat;

import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkLogParser {
    public static final NetworkStats tracker = new NetworkStats();

    public static void recordNetworkEvent(String json) throws JSONException {
        JSONObject event = new JSONObject(json);
        int statusCode = event.getInt("httpStatusCode");
        String protocol = event.getString("protocol");
        NetworkStats networkStats = tracker;
        // A missing or mistyped key throws JSONException out of this method; if it is one read
        // after this line, the count and URL are already recorded.
        networkStats.requestCount++;
        String url = event.getString("requestUrl");
        networkStats.requestUrls.add(url);
        // a status of -1 without a protocol marks a failed call
        if (statusCode == -1 && protocol.isEmpty()) {
            networkStats.failedCount++;
            networkStats.recordCall(true, event.getLong("callDurationMs"));
        } else {
            networkStats.recordCall(false, event.getLong("callDurationMs"));
        }
        networkStats.responseSizes.add(event.getLong("responseSizeBytes"));
        try {
            networkStats.toJson().toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
