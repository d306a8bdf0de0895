package app.compat;

import java.util.ArrayList;

/**
 * One gesture (or one point of a gesture's trail): where, what kind, when, and on what.
 */
public final class GestureRecord {
    public float x;
    public float y;
    public String target = "";
    public int type;
    public Boolean handled = Boolean.FALSE;
    public float time;
    public final ArrayList trail = new ArrayList();
    public boolean marked;
    public GestureDetails details;

    public GestureRecord(float x, float y, int type, float time) {
        this.x = x;
        this.y = y;
        this.type = type;
        this.time = time;
    }
}
