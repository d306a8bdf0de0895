package app.compat;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * What a gesture hit: the view's class, id and bounds on screen.
 */
public final class GestureDetails {
    public String viewClass;
    public String viewId;
    public int left;
    public int top;
    public int right;
    public int bottom;

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("class", viewClass);
        json.put("id", viewId);
        json.put("bounds", left + "," + top + "," + right + "," + bottom);
        return json;
    }
}
