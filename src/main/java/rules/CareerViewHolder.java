package rules;

import java.util.ArrayList;
import java.util.List;

/**
 * A recording rule for a list of screens, or for all screens but the listed ones.
 */
public abstract class CareerViewHolder {
    private final List<String> screens;
    private final boolean allScreens;

    protected CareerViewHolder(List<String> screens, boolean allScreens) {
        this.screens = screens == null ? null : new ArrayList<>(screens);
        this.allScreens = allScreens;
    }

    public List<String> getScreens() {
        return screens;
    }

    public boolean appliesToAll() {
        return allScreens;
    }
}
