/*
 * Holds one screen visit: its name, timeline start, duration and recorded gestures.
 */
package app.compat;

import java.util.ArrayList;

public final class ScreenVisit {
    public final ArrayList events = new ArrayList();
    public String screenName;
    public float startTime;
    public float duration;

    public ScreenVisit() {
        new ArrayList();
    }
}
