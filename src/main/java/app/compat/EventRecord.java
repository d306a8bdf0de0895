package app.compat;

import java.util.HashMap;

/**
 * A named event at a point of the session timeline, with the screen it happened on.
 */
public final class EventRecord {
    public final String name;
    public final float time;
    public String screen;
    public final HashMap params;
    /**
     * Set for events the recorder raises itself (rage taps), not the app.
     */
    public boolean internal;

    public EventRecord(String name, float time, String screen, HashMap params) {
        this.name = name;
        this.time = time;
        this.screen = screen == null ? "" : screen;
        this.params = params == null ? new HashMap() : params;
    }
}
