/*
 * Runs submitted Runnables one at a time on a single worker thread, in the order they are
 * submitted. If the executor has been shut down, it is replaced with a fresh one and a log entry
 * is written through AppState's DatabaseHandler.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SerialExecutor {
    private static final byte[] DATA = new byte[]{37, -123, -55, 30, -19, 19, 2, -18, 1, 5, -3, 31, -18, -13, -4, 13, 6, -2, 69, -83,
            11, -13, 1, 16, -11, -8, 9, 78, -19, 19, 2, -18, 1, 5, -3, 31, -18, -13, -4, 13, 6, -2, 69, -71, -8, -5, 84,
            -83, 11, -13, 1, 16, -11, -8, 9};
    private static String tag = "bj";
    public final CountDownLatch latch = new CountDownLatch(1);
    public ExecutorService executor = Executors.newSingleThreadExecutor();

    /**
     * Synchronized so two callers cannot both see a shut-down executor and each create a
     * replacement. When the public executor field is null, the runnable is not run.
     */
    public final synchronized void execute(Runnable runnable) {
        if (this.executor != null) {
            if (this.executor.isShutdown() || this.executor.isTerminated()) {
                this.executor = Executors.newSingleThreadExecutor();
                String str = tag;
                // Rebuild the log message from the byte table, each byte being a step to the next character
                byte b = DATA[8];
                int i = b - 1;
                int current = i * 3 + 101;
                int index = (i | 0x17) + 4;
                int offset = (b - 1) * 3;
                // Both the output length and the starting table index are derived from DATA[8],
                // and each step subtracts the next table byte from the current character.
                byte[] bArr = new byte[28 - offset];
                int last = 27 - offset;
                int pos = -1;
                while (true) {
                    pos++;
                    bArr[pos] = (byte) current;
                    if (pos == last) {
                        break;
                    }
                    index++;
                    current -= DATA[index];
                }
                String intern = new String(bArr, 0).intern();
                DatabaseHandler databaseHandler = AppState.databaseHandler;
                // The entry is written only when AppState holds a DatabaseHandler; otherwise the
                // executor is replaced without logging.
                if (databaseHandler != null) {
                    if (!(str == null || intern == null)) {
                        databaseHandler.addLog(str, intern, false);
                    }
                }
            }
            // If a replacement was just created, the task runs on the new executor.
            this.executor.execute(runnable);
        }
    }
}
