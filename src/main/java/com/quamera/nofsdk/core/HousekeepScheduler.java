package com.quamera.nofsdk.core;

import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class HousekeepScheduler {
    public static AsyncTask housekeepTask;

    /**
     * Keyed by tag; one pending task per tag.
     */
    public static HashMap pendingTasks = new HashMap();

    /**
     * Listeners of calls made while a run was executing; each gets its own run afterwards.
     */
    public static ArrayList waitingListeners = new ArrayList();

    public static synchronized void register(String tag, HousekeepTask task) {
        pendingTasks.put(tag, task);
    }

    public static synchronized void housekeep( final HousekeepListener listener) {
        SdkLogger.logDebug("com.quamera.nofsdk.o.y", "performHousekeep()");

        // Checks whether it need to start a new housekeeping task
        // by verifying whether any current house keeping task is executing
        if (housekeepTask == null || housekeepTask.getStatus() == AsyncTask.Status.FINISHED)
        {
            // A new run starts only if none exists or the previous one finished; otherwise this
            // listener waits for the run under way.
            housekeepTask = new AsyncTask() {

                /**
                 * Runs the pending tasks one after another until none is left.
                 */
                @Override
                protected Object doInBackground(Object[] objects) {
                    // Drains the map, including tasks registered while the run is in progress;
                    // iteration order is unspecified.
                    while (true) {
                        HousekeepTask task;
                        synchronized (HousekeepScheduler.class) {
                            if (pendingTasks.isEmpty()) {
                                break;
                            }
                            Map.Entry<String, HousekeepTask> entry = (Map.Entry) pendingTasks.entrySet().iterator().next();
                            // Removing before executing means each registered task runs once per
                            // registration.
                            task = (HousekeepTask) pendingTasks.remove(entry.getKey());
                        }
                        if (task != null) {
                            task.execute();
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Object object) {
                    // Runs on the main thread, and only if every task's execute returned normally.
                    listener.onComplete();
                    ArrayList waiting;
                    synchronized (HousekeepScheduler.class) {
                        waiting = new ArrayList(waitingListeners);
                        waitingListeners.clear();
                        // The status stays RUNNING until this method returns.
                        housekeepTask = null;
                    }
                    // A waiter's tasks may have been registered after this run took its last one.
                    for (Object waiter : waiting) {
                        housekeep((HousekeepListener) waiter);
                    }
                }
            };
            housekeepTask.execute(new Object[0]);
        } else {
            waitingListeners.add(listener);
        }
    }

    /**
     * Notified when housekeeping has completed
     */
    public interface HousekeepListener {
        void onComplete();
    }

}
