package scan;

import android.os.Handler;

/**
 * An inactivity timer: while active, the timeout task runs 5 minutes after the last reset unless
 * keepAlive is off.
 */
public final class ScanState {
    public boolean keepAlive;
    public boolean active;
    public Handler handler;
    public Runnable timeoutTask;
}
