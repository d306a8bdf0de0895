package scan;

import androidx.lifecycle.Observer;

/**
 * Passes a session on/off flag to its listener.
 */
public final class SessionController {
    public Observer<Boolean> listener;

    public SessionController(Observer<Boolean> listener) {
        this.listener = listener;
    }
}
