package app.compat;

/**
 * Hands what was recorded so far to the uploader. Nothing is uploaded here (the recording SDK
 * is not part of this build), so a flush only counts.
 */
public final class SessionFlusher {
    public static int flushCount;

    private SessionFlusher() {
    }

    public static void flush() {
        flushCount++;
    }
}
