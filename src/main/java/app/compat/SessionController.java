package app.compat;

/**
 * The recorder's controller: one per process, holding the capture in progress.
 */
public final class SessionController {
    private static volatile SessionController instance;
    /**
     * The capture being filled now (null between screens).
     */
    public volatile SessionCapture current;

    private SessionController() {
    }

    public static SessionController getInstance() {
        if (instance == null) {
            synchronized (SessionController.class) {
                if (instance == null) {
                    instance = new SessionController();
                }
            }
        }
        return instance;
    }
}
