/*
 * Runs a subclass's computeResult work on a private single-thread executor. execute wraps the
 * arguments in a TaskRunnable, reports a refused submission through onRejected, and then shuts the
 * executor down. Because the executor is then shut down, later execute calls on the same object do
 * nothing.
 */
package com.caldefen.android;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;

public abstract class BackgroundTask {
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Calls computeResult synchronously on the calling thread and discards its FileIOResult.
     */
    public static void startTask(BackgroundTask backgroundTask, Object[] objArr) {
        backgroundTask.doInBackground(objArr);
    }

    public abstract FileIOResult computeResult(Object... objArr);

    private void doInBackground(Object[] objArr) {
        computeResult(objArr);
    }

    public abstract void onRejected(RejectedExecutionException rejectedExecutionException);

    public final void execute(Object... objArr) {
        if (this.executor != null && !this.executor.isTerminated() && !this.executor.isShutdown()) {
            try {
                this.executor.execute(new TaskRunnable(this, 0, objArr));
            } catch (RejectedExecutionException e) {
                onRejected(e);
            } finally {
                if (this.executor != null) {
                    this.executor.shutdown();
                }
            }
        }
    }
}
