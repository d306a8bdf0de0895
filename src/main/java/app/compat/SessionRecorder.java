/*
 * Records a session's screen flow on a lazily created shared instance: startScreen opens a
 * ScreenVisit on each change of screen and closes the previous visit's duration, while
 * addCustomEvent and addRageClick collect named events. buildScreenReport turns the visits and
 * their gestures into a JSON report with times rounded to three decimals. It also retires the
 * instance, swapping in a new SessionRecorder that keeps only customEvents, so getInstance
 * afterwards returns a different object.
 */
package app.compat;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.Objects;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasks.MainThreadTask;

public final class SessionRecorder {
    public static final String tag = SessionController.class.getSimpleName();
    public static int counter = 0;
    /**
     * volatile so the unsynchronized first read in getInstance sees a fully constructed object.
     */
    public static volatile SessionRecorder instance = null;
    /**
     * Static offset subtracted from visit and gesture times in buildScreenReport, which resets it
     * to zero when done.
     */
    public static float timeOffset;
    public ArrayList customEvents = new ArrayList();
    public SessionCapture currentSession;
    public ArrayList rageClicks = new ArrayList();
    public JSONArray reportJson = new JSONArray();
    public JSONArray eventsJson = new JSONArray();
    public ArrayList screenVisits = new ArrayList();
    /**
     * Set by startScreen even when no new visit is added; getCurrentScreen reads the last visit
     * instead.
     */
    public static String currentScreen = "";
    public static String lastScreenName;

    /**
     * Counts UTF-8 bytes, not characters: "é" counts 2, so the 255 cap on event names admits fewer
     * than 255 non-ASCII characters.
     */
    public static int utf8Length(String text) {
        return text.getBytes(StandardCharsets.UTF_8).length;
    }

    /**
     * Appends the event to eventsJson with the current screen, wall-clock time and timeline
     * position. Limits come from Config.eventLimits as max events, max properties and max key or
     * value length; if the event count or the name cap is hit, the event is still stored with
     * empty properties.
     */
    public final void addCustomEvent(Map map, String eventName, JSONObject event) {
        try {
            JSONObject properties = new JSONObject();
            int[] limits = Config.eventLimits;
            int maxEvents = limits[0];
            int maxProperties = limits[1];
            int maxLength = limits[2];
            if (this.customEvents.size() < maxEvents && utf8Length(eventName) <= 255) {
                // A null map gives empty properties; a map over the limit stores one overload
                // message instead of any entry, e.g. 12 entries with a limit of 10 give "Too many
                // properties in this event: 12. Limit is 10."
                if (map != null && map.size() <= maxProperties) {
                    int count = 0;
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        // entries over the limits are skipped
                        if (count >= maxProperties) {
                            Objects.toString(entry.getKey());
                            Objects.toString(entry.getValue());
                        } else if (utf8Length(entry.getKey().toString()) > maxLength) {
                            Objects.toString(entry.getKey());
                            Objects.toString(entry.getValue());
                        } else if (utf8Length(entry.getValue().toString()) > maxLength) {
                            Objects.toString(entry.getKey());
                            Objects.toString(entry.getValue());
                        } else {
                            properties.put(entry.getKey().toString(), entry.getValue().toString());
                        }
                        count++;
                    }
                } else if (map != null) {
                    String message = "Too many properties in this event: " + map.size() + ". Limit is " + maxProperties + ".";
                    properties.put("_UXCam_Overload", message);
                    LogManager.forTag("UXCam").log(message);
                }
            }
            // An empty name leaves the event without a name key.
            if (!eventName.isEmpty()) {
                event.put("name", eventName);
            }
            event.put("properties", properties);
            // The screen comes from getInstance(), which after buildScreenReport is a newer object
            // than this one.
            event.put("screen", getInstance().getCurrentScreen());
            event.put("timeStamp", System.currentTimeMillis());
            event.put("timeline", ContextHolder.getTimeline());
            this.eventsJson.put(event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the click as an internal EventRecord; for a rageTap the screen comes from the params'
     * activity entry, otherwise from the last visited screen.
     */
    public final void addRageClick(String eventName, float time, HashMap params) {
        TagLogger logger = LogManager.forTag("rageClickDetector");
        Objects.toString(params);
        logger.getClass();
        String screen;
        // Recreated if null so the add below has a list to use.
        if (this.rageClicks == null) {
            this.rageClicks = new ArrayList();
        }
        if ("rageTap".equals(eventName)) {
            screen = (String) params.get("activity");
        } else {
            screen = getInstance().getCurrentScreen();
        }
        EventRecord eventRecord = new EventRecord(eventName, time, screen, params);
        eventRecord.internal = true;
        this.rageClicks.add(eventRecord);
    }

    /**
     * Names an unnamed screen after the current activity's class, skips names in
     * Config.sortedSizes unless force is set, captures the screen on the main thread, and adds a
     * ScreenVisit when the name differs from the last one. Any exception is printed and swallowed,
     * leaving whatever state was already changed.
     */
    public final synchronized void startScreen(Context context, String screenName, boolean force) {
        try {
            if (screenName == null || screenName.isEmpty()) {
                screenName = ((Activity) ContextHolder.getActivity()).getClass().getSimpleName();
            }
            if (!force) {
                for (String ignored : (TreeSet<String>) Config.sortedSizes) {
                    if (ignored.equals(screenName)) {
                        return;
                    }
                }
            }
            // Before the first visit, custom events logged with an empty screen are given this
            // first screen's name.
            if (getInstance().screenVisits.size() == 0) {
                for (EventRecord eventRecord : (ArrayList<EventRecord>) this.customEvents) {
                    if (eventRecord.screen.isEmpty()) {
                        eventRecord.screen = screenName;
                    }
                }
            }
            currentScreen = screenName;
            EventRouter.hasHandler(screenName);
            final SessionCapture sessionCapture = new SessionCapture();
            try {
                // runs the task on the main thread and waits for it to finish
                final CountDownLatch countDownLatch = new CountDownLatch(1);
                // await returns only after countDown is called on this latch, which only the
                // posted task receives; run on the main thread, the wait would block the looper
                // that runs that task. An interrupt is printed and the capture is used as it
                // stands.
                new Handler(Looper.getMainLooper()).post(new MainThreadTask(this, sessionCapture, context, countDownLatch, 4));
                countDownLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            this.currentSession = sessionCapture;
            sessionCapture.screenName = screenName;
            final ArrayList visits = this.screenVisits;
            // The comparison ignores case, so "Home" followed by "home" adds no visit and keeps
            // the first name.
            if (visits == null || visits.isEmpty() || !screenName.equalsIgnoreCase(((ScreenVisit) visits.get(visits.size() - 1)).screenName)) {
                final ScreenVisit screenVisit = new ScreenVisit();
                screenVisit.screenName = screenName;
                EventRouter.findHandler(screenName);
                float timeline = ContextHolder.getTimeline();
                // The first visit always starts at 0 whatever the timeline reads.
                if (visits != null && visits.isEmpty()) {
                    timeline = 0.0f;
                }
                screenVisit.startTime = timeline;
                if (visits != null) {
                    try {
                        if (!visits.isEmpty()) {
                            final ScreenVisit previousVisit = (ScreenVisit) visits.get(visits.size() - 1);
                            // Closes the previous visit: started at 2.5 with the timeline now at
                            // 7.0, its duration becomes 4.5.
                            previousVisit.duration = timeline - previousVisit.startTime;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (visits != null) {
                    visits.add(screenVisit);
                }
            } else {
                final ScreenVisit lastVisit = (ScreenVisit) visits.get(visits.size() - 1);
            }
            int orientation = ((Activity) ContextHolder.getActivity()).getResources().getConfiguration().orientation;
            Object current = SessionController.getInstance().current;
            // records an orientation change once per new orientation
            if (orientation != com.google.android.gms.measurement.internal.C_2.d_2
                    && !com.google.android.gms.measurement.internal.C_2.e) {
                com.google.android.gms.measurement.internal.C_2.d_2 = orientation;
                // Type 10 is the one type buildScreenReport keeps even at time zero, and
                // countEvents leaves it out.
                getInstance().currentSession.recordEvent(0.0f, 0.0f, 10);
            }
            SessionFlusher.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked locking on SessionController.class; buildScreenReport replaces instance
     * outside this lock.
     */
    public static SessionRecorder getInstance() {
        if (instance == null) {
            synchronized (SessionController.class) {
                if (instance == null) {
                    instance = new SessionRecorder();
                }
            }
        }
        return instance;
    }

    /**
     * Builds one JSON object per visit with "at" start, "vt" duration, "an" screen name and "cor"
     * gestures, then retires this instance. With no visits a placeholder "unknown" visit at 0 is
     * added, so the report has at least one entry.
     */
    public final JSONArray buildScreenReport() {
        if (this.screenVisits.isEmpty()) {
            ScreenVisit placeholder = new ScreenVisit();
            placeholder.screenName = "unknown";
            placeholder.startTime = 0.0f;
            this.screenVisits.add(placeholder);
        }
        Iterator it = this.screenVisits.iterator();
        JSONArray report = new JSONArray();
        int firstVisit = 1;
        try {
            while (it.hasNext()) {
                ScreenVisit visit = (ScreenVisit) it.next();
                JSONArray visitHeader = new JSONArray();
                // If the first visit is shorter than the offset, the offset is dropped for the
                // whole report: a first duration of 2 with an offset of 3 sets it to 0.
                if (firstVisit != 0 && visit.duration - timeOffset < 0.0f) {
                    timeOffset = 0.0f;
                }
                JSONObject start = new JSONObject();
                // Formatting with %.3f in Locale.ENGLISH and parsing back rounds to three decimals
                // with a dot separator, e.g. 1.23456 becomes 1.235; a comma-decimal locale would
                // give a string Float.valueOf rejects.
                start.put("va", Float.valueOf(String.format(Locale.ENGLISH, "%.3f", Float.valueOf(visit.startTime))));
                visitHeader.put(start);
                JSONArray gestures = new JSONArray();
                for (GestureRecord gesture : (ArrayList<GestureRecord>) visit.events) {
                    // Each gesture entry holds x, y, target, type, handled as 1 or 0, time, trail,
                    // marked as 1 or 0, and details, in that order.
                    JSONArray entry = new JSONArray();
                    entry.put(gesture.x);
                    entry.put(gesture.y);
                    entry.put(gesture.target);
                    entry.put(gesture.type);
                    entry.put(gesture.handled.booleanValue() ? 1 : 0);
                    float offset = timeOffset;
                    // The negated test also turns NaN into 0.
                    if (!(offset >= 0.0f)) {
                        offset = 0.0f;
                    }
                    // shifts the gesture and its trail by the offset, never below zero
                    float time = gesture.time - offset;
                    if (time < 0.0f) {
                        time = 0.0f;
                    }
                    // The shifted times are written back into the records, not only into the JSON.
                    gesture.time = time;
                    for (GestureRecord point : (ArrayList<GestureRecord>) gesture.trail) {
                        float pointTime = point.time - offset;
                        if (pointTime < 0.0f) {
                            pointTime = 0.0f;
                        }
                        point.time = pointTime;
                    }
                    Locale locale = Locale.ENGLISH;
                    float gestureTime = gesture.time;
                    if (!(gestureTime >= 0.0f)) {
                        gestureTime = 0.0f;
                    }
                    entry.put(Float.valueOf(String.format(locale, "%.3f", Float.valueOf(gestureTime))));
                    JSONArray trail = new JSONArray();
                    for (GestureRecord point : (ArrayList<GestureRecord>) gesture.trail) {
                        JSONArray pointEntry = new JSONArray();
                        pointEntry.put(point.type);
                        pointEntry.put(Float.valueOf(String.format(Locale.ENGLISH, "%.3f", Float.valueOf(point.time))));
                        pointEntry.put(point.x);
                        pointEntry.put(point.y);
                        trail.put(pointEntry);
                    }
                    // A gesture is reported only with a positive time or type 10; one shifted to
                    // exactly 0 is dropped.
                    if (gesture.time > 0.0f || gesture.type == 10) {
                        entry.put(trail);
                        gestures.put(entry);
                    }
                    // These puts still reach the report, because gestures holds a reference to
                    // this same entry array.
                    entry.put(gesture.marked ? 1 : 0);
                    GestureDetails details = gesture.details;
                    if (details != null) {
                        entry.put(details.toJson());
                    } else {
                        entry.put(new JSONObject());
                    }
                }
                JSONObject visitJson = new JSONObject();
                visitJson.put("cor", gestures);
                float startOffset = visit.startTime - timeOffset;
                Locale locale = Locale.ENGLISH;
                if (!(startOffset >= 0.0f)) {
                    startOffset = 0.0f;
                }
                visitJson.put("at", Float.valueOf(String.format(locale, "%.3f", Float.valueOf(startOffset))));
                float duration = visit.duration;
                // The first visit's duration loses the offset and the last one's gets it back;
                // with offset 1.5 and durations 4 and 6, "vt" reads 2.5 and 7.5, and a single
                // visit keeps 4.
                if (firstVisit != 0) {
                    duration -= timeOffset;
                }
                if (!it.hasNext()) {
                    duration += timeOffset;
                }
                if (firstVisit != 0) {
                    firstVisit = 0;
                }
                visitJson.put("vt", Float.valueOf(String.format(locale, "%.3f", Float.valueOf(duration))));
                visitJson.put("an", visit.screenName);
                report.put(visitJson);
            }
        } catch (JSONException e) {
            TagLogger logger = LogManager.forTag(tag);
            e.getMessage();
            logger.getClass();
        }
        timeOffset = 0.0f;
        // later calls go to a fresh instance that keeps the custom events
        ArrayList events = this.customEvents;
        ArrayList keptEvents = events == null ? null : events;
        instance = new SessionRecorder();
        instance.customEvents = keptEvents;
        // This object's visits are dropped, so later recording goes to the new instance.
        this.screenVisits = null;
        return report;
    }

    /**
     * Counts gestures over all visits whose type is not 2, 3, 4, 5 or 10: types 1, 10, 3 and 7
     * give 2.
     */
    public final int countEvents() {
        Iterator it = this.screenVisits.iterator();
        int count = 0;
        while (it.hasNext()) {
            for (GestureRecord gestureRecord : (ArrayList<GestureRecord>) ((ScreenVisit) it.next()).events) {
                int type = gestureRecord.type;
                if (type != 10 && type != 3 && type != 4 && type != 5 && type != 2) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Custom events come first, then rage clicks, in one array of the same object shape.
     */
    public final JSONArray getGestureJson() {
        JSONArray gestures = new JSONArray();
        serializeGestures(this.customEvents, gestures);
        serializeGestures(this.rageClicks, gestures);
        return gestures;
    }

    /**
     * One ScreenKey per visit; repeated names collapse only as far as ScreenKey's equality allows.
     */
    public final HashSet getScreenNames() {
        HashSet names = new HashSet();
        Iterator it = this.screenVisits.iterator();
        while (it.hasNext()) {
            names.add(new ScreenKey(((ScreenVisit) it.next()).screenName));
        }
        return names;
    }

    /**
     * Returns "" when visits are null, as after buildScreenReport, or empty.
     */
    public final String getCurrentScreen() {
        ArrayList visits = this.screenVisits;
        return (visits == null || visits.isEmpty()) ? "" : ((ScreenVisit) this.screenVisits.get(this.screenVisits.size() - 1)).screenName;
    }

    /**
     * Appends each EventRecord as an object with name, rounded time, screen, params and, only when
     * true, internal. A JSONException stops the loop, keeping records already appended to target.
     */
    public static void serializeGestures(ArrayList records, JSONArray target) {
        Iterator it = records.iterator();
        try {
            while (it.hasNext()) {
                JSONObject record = new JSONObject();
                EventRecord eventRecord = (EventRecord) it.next();
                record.put("name", eventRecord.name);
                record.put("time", Float.valueOf(String.format(Locale.ENGLISH, "%.3f", Float.valueOf(eventRecord.time))));
                record.put("screen", eventRecord.screen);
                if (eventRecord.internal) {
                    record.put("internal", true);
                }
                record.put("params", new JSONObject(eventRecord.params));
                target.put(record);
            }
        } catch (JSONException e) {
            e.getMessage();
            LogManager.defaultLogger.getClass();
        }
    }
}
