/*
 * Provides one shared fixed-size thread pool for NamedRunnable work, plus a thread-creation helper
 * and a crash-report hook. Both submitting a task and creating a thread first check that more than
 * 5% of the maximum heap is still free; otherwise the work is skipped without any error reaching
 * the caller. Crash reports go to VTrackWebService with the application context from AppState.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.webservice.VTrackWebService;
import com.caldefen.android.vguard.VGuardFactory;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class TaskExecutor {

    private static int key = 1;
    private static final byte[] encodedData = {
            101, 91, -7, -92, 13, -7, -18, -8, 15, 6, -1, 22, -29, 2, 5, 41, -49, 21, 4, -16,
            3, 7, -1, 28, -8, 48, -39, 1, -4, 16, 1, 29, -22, -6, 0, -1, -5
    };
    /**
     * Twice the processor count, so a 4-core device runs 8 pool threads.
     */
    private static final int POOL_SIZE = Runtime.getRuntime().availableProcessors() << 1;
    private static TaskExecutor instance = null;
    private final ThreadPoolExecutor executor;


    private TaskExecutor() {
        super();
        // Core and maximum sizes are equal and the queue is unbounded, so tasks beyond the pool
        // size wait in the queue instead of starting extra threads.
        this.executor = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<>(), new TaskThreadFactory(0));
    }

    /**
     * Returns null when memory is low or when constructing the Thread throws. A failure after
     * construction still returns the thread, possibly without its handler. The name is copied from
     * a NamedRunnable only when VGuardFactory.debug is set.
     */
    private static Thread createThread(Runnable runnable) {

        Thread thread = null;

        if (hasEnoughMemory()) {

            try {

                thread = new Thread(runnable);

                if (VGuardFactory.debug) {

                    if (runnable instanceof NamedRunnable) {

                        thread.setName(((NamedRunnable) runnable).name);
                    }
                }

                thread.setUncaughtExceptionHandler(new ThreadExceptionHandler(0));

            } catch (OutOfMemoryError e) {

            } catch (Throwable e) {

                e.getMessage();
            }
        }

        return thread;
    }

    public static void reportUncaught(Thread thread, Throwable e) {

        reportCrash(thread, e);
    }

    private static void reportCrash(Thread thread, Throwable e) {

        VTrackWebService.sendCrashReport(thread, e, AppState.getContext());
    }

    /**
     * Created lazily under the class lock.
     */
    public static synchronized TaskExecutor getInstance() {

        if (instance == null) {

            instance = new TaskExecutor();
        }

        return instance;
    }

    public static Thread newThread(Runnable runnable) {

        return createThread(runnable);
    }

    /**
     * headroom = 1 - (total - free)/max. A used heap of 190 MB out of 200 MB gives 0.05, which is not
     * above 0.05, so this returns false. freeMemory is subtracted because totalMemory counts reserved
     * heap, not only live objects.
     */
    private static boolean hasEnoughMemory() {

        boolean hasMemory = false;

        long maxMemory = Runtime.getRuntime().maxMemory();

        float headroom = 1.0F - (float) (Runtime.getRuntime().totalMemory()
                - Runtime.getRuntime().freeMemory()) / (float) maxMemory;

        if (headroom > 0.05F) {

            hasMemory = true;
        }

        return hasMemory;
    }

    public final void execute(NamedRunnable runnable) {

        try {

            if (hasEnoughMemory()) {

                this.executor.execute(runnable);
            } else {

                // When memory is short the runnable is dropped, and purge only clears cancelled
                // Future tasks from the queue.
                executor.purge();
            }

        } catch (OutOfMemoryError e) {

            e.getMessage();
        }
    }
}
