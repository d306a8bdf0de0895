package rules;

import java.util.ArrayList;
import java.util.List;

/**
 * A event rule; when it applies to all screens, excludedScreens lists the screens it skips.
 */
public final class EventHandler extends CareerViewHolder {
    public final List<String> excludedScreens = new ArrayList<>();

    public EventHandler(List<String> screens, boolean allScreens) {
        super(screens, allScreens);
        if (allScreens && screens != null) {
            excludedScreens.addAll(screens);
        }
    }
}
