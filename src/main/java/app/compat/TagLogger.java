package app.compat;

import android.util.Log;

/**
 * The recorder's logger for one tag; messages go to the debug log only while
 * Config.isDebugMode is set.
 */
public final class TagLogger {
    public final String tag;

    public TagLogger(String tag) {
        this.tag = tag;
    }

    public void log(String message, Object... args) {
        if (Config.isDebugMode) {
            Log.d(tag, args.length == 0 ? message : String.format(message, args));
        }
    }
}
