package app.compat;

import android.content.Context;

import com.uxcam.datamodel.UXConfig;

/**
 * The recorder's core: whether it started, its state, the user it records for, and its settings.
 * state: 0 ready, 1 waiting for permission, 2 to be reset, 3 failed (no further start).
 */
public final class SdkCore {
    /**
     * Set when multi-session recording is off and the one allowed session is over.
     */
    public static boolean multiSessionStopped;
    private static volatile SdkCore instance;
    private static final Settings settings = new Settings();

    public int state;
    public boolean started;
    public Context context;
    public final UserInfo userInfo = new UserInfo();

    private SdkCore() {
    }

    public static SdkCore getInstance() {
        if (instance == null) {
            synchronized (SdkCore.class) {
                if (instance == null) {
                    instance = new SdkCore();
                }
            }
        }
        return instance;
    }

    public static Settings getConfig() {
        return settings;
    }

    /**
     * Makes the context the recorder's before a start.
     */
    public static void prepare(Context context) {
        if (context != null) {
            ContextHolder.context = context.getApplicationContext();
        }
    }

    /**
     * Starts a session for the app key: the session clock restarts. Nothing is uploaded here.
     */
    public void start(String appKey) {
        settings.appKey = appKey;
        ContextHolder.startSession();
        state = 0;
    }

    public static final class Settings {
        public String appKey;
        public boolean autoStart;
        public UXConfig.MultiSessionRecordStatus multiSessionStatus = UXConfig.MultiSessionRecordStatus.ENABLED;
    }

    public static final class UserInfo {
        /**
         * The user id the session is recorded for (null until known).
         */
        public Object b;
    }
}
