package app.compat;

/**
 * Shared state read when a container box is made (0 until set).
 */
public final class PictureLoadListener {
    public static int state;

    private PictureLoadListener() {
    }
}
