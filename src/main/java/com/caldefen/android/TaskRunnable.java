package com.caldefen.android;

/**
 * Runs a BackgroundTask's work on its executor. Mode 0 computes the result; the listener hears it
 * from the task itself.
 */
public final class TaskRunnable implements Runnable {

    private final BackgroundTask task;
    private final int mode;
    private final Object[] params;

    public TaskRunnable(BackgroundTask task, int mode, Object[] params) {
        this.task = task;
        this.mode = mode;
        this.params = params;
    }

    @Override
    public void run() {
        if (mode == 0) {
            BackgroundTask.startTask(task, params);
        }
    }
}
