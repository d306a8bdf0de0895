package flags;

/**
 * Switch for the recorder's automatic screen start (off by default).
 */
public final class FeatureSwitch {
    public static boolean enabled;

    private FeatureSwitch() {
    }
}
