package rules;

import java.util.ArrayList;
import java.util.List;

/**
 * A view rule; when it applies to all screens, excludedScreens lists the screens it skips.
 */
public final class ViewHandler extends CareerViewHolder {
    public final List<String> excludedScreens = new ArrayList<>();

    public ViewHandler(List<String> screens, boolean allScreens) {
        super(screens, allScreens);
        if (allScreens && screens != null) {
            excludedScreens.addAll(screens);
        }
    }
}
