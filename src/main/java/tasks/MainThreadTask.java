package tasks;

import android.content.Context;

import java.util.concurrent.CountDownLatch;

import app.compat.SessionCapture;

/**
 * Work posted to the main thread, chosen by kind; 4: fill a screen capture from the context,
 * then release the waiting recorder thread.
 */
public final class MainThreadTask implements Runnable {
    private final Object owner;
    private final Object first;
    private final Object second;
    private final Object third;
    private final int kind;

    public MainThreadTask(Object owner, Object first, Object second, Object third, int kind) {
        this.owner = owner;
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 4:
                try {
                    ((SessionCapture) first).capture((Context) second);
                } finally {
                    ((CountDownLatch) third).countDown();
                }
                break;
            default:
                break;
        }
    }
}
