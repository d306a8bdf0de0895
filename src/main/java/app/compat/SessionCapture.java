package app.compat;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * What the recorder holds for the screen on show: its name, a snapshot of its views, and the
 * gestures recorded on it.
 */
public final class SessionCapture {
    public String screenName;
    public ViewSnapshot root;
    public final ArrayList<GestureRecord> gestures = new ArrayList<>();

    /**
     * Takes a snapshot of the activity's window (main thread only).
     */
    public void capture(Context context) {
        Activity activity = context instanceof Activity ? (Activity) context : ContextHolder.getActivity();
        if (activity != null && activity.getWindow() != null) {
            View decor = activity.getWindow().peekDecorView();
            if (decor != null) {
                root = new ViewSnapshot(decor);
            }
        }
        SessionController.getInstance().current = this;
    }

    /**
     * Records a gesture of the given type at (x, y), now, on the current screen visit.
     */
    public void recordEvent(float x, float y, int type) {
        GestureRecord record = new GestureRecord(x, y, type, ContextHolder.getTimeline());
        record.target = screenName == null ? "" : screenName;
        gestures.add(record);
        ArrayList visits = SessionRecorder.getInstance().screenVisits;
        if (visits != null && !visits.isEmpty()) {
            ((ScreenVisit) visits.get(visits.size() - 1)).events.add(record);
        }
    }
}
