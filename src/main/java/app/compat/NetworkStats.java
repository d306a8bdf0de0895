package app.compat;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Counts of the network calls seen in a session.
 */
public final class NetworkStats {
    public int requestCount;
    public int failedCount;
    public long totalDurationMs;
    public long failedDurationMs;
    public final List<String> requestUrls = new ArrayList<>();
    public final List<Long> responseSizes = new ArrayList<>();

    public void recordCall(boolean failed, long durationMs) {
        totalDurationMs += durationMs;
        if (failed) {
            failedDurationMs += durationMs;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("requestCount", requestCount);
        json.put("failedCount", failedCount);
        json.put("totalDurationMs", totalDurationMs);
        json.put("failedDurationMs", failedDurationMs);
        json.put("requestUrls", new JSONArray(requestUrls));
        json.put("responseSizes", new JSONArray(responseSizes));
        return json;
    }
}
