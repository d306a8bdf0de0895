package app.compat;

/**
 * Set while the recorder runs in a debug/test harness: it then neither starts nor logs on its own.
 */
public final class DebugFlags {
    public static boolean enabled;

    private DebugFlags() {
    }
}
