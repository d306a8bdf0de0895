package app.compat;

/**
 * Hands out the recorder's loggers by tag.
 */
public final class LogManager {
    public static final TagLogger root = new TagLogger("UXCam");
    public static final TagLogger defaultLogger = root;

    private LogManager() {
    }

    public static TagLogger forTag(String tag) {
        return new TagLogger(tag);
    }

    /**
     * Same as forTag; callers use it to mark where a log line comes from.
     */
    public static TagLogger tag(String tag) {
        return forTag(tag);
    }
}
