/*
 * Keeps static tables of rule handlers keyed by screen name and picks the one that applies to a
 * screen. register fills the per-screen and global tables, registerFallback fills the default,
 * pinned and fallback slots, and unregister clears what registerFallback sets. findHandler and
 * hasHandler walk the data and event candidates, and findViewHandler walks the view candidates,
 * each in a fixed order where the first match wins. Class checks use getClass() equality, so a
 * subclass of DataHandler, EventHandler or ViewHandler never matches them. All state is shared
 * static maps and fields with no locking.
 */
package app.compat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rules.CareerViewHolder;
import rules.DataHandler;
import rules.EventHandler;
import rules.ViewHandler;

/**
 * Looks up the rule handlers registered for screen names.
 */
public abstract class EventRouter {
    /**
     * The three pinned tables are filled by registerFallback and emptied by unregister for holders
     * that list screens without applying to all; each lookup consults them last.
     */
    public static final HashMap<String, DataHandler> pinnedDataRules = new HashMap<>();
    public static final HashMap<String, EventHandler> pinnedEventRules = new HashMap<>();
    public static final HashMap<String, ViewHandler> pinnedViewRules = new HashMap<>();
    /**
     * Filled only by register, where a later holder for the same screen replaces the earlier one;
     * consulted ahead of every default and fallback.
     */
    public static final HashMap<String, DataHandler> dataRules = new HashMap<>();
    public static final HashMap<String, EventHandler> eventRules = new HashMap<>();
    public static final HashMap<String, ViewHandler> viewRules = new HashMap<>();
    /**
     * Screens listed by an apply-to-all non-view holder in register; these screens are the ones
     * for which findHandler and hasHandler skip defaultHandler.
     */
    public static final HashMap<String, CareerViewHolder> globalRules = new HashMap<>();
    /**
     * Screens listed by an apply-to-all ViewHandler in register, which findViewHandler treats as
     * exceptions to globalViewHandler; entries accumulate and nothing here removes them.
     */
    public static final ArrayList<String> globalNames = new ArrayList<>();
    /**
     * Set by registerFallback for a non-view holder without screens; while set, hasHandler is true
     * for every screen.
     */
    public static CareerViewHolder fallbackHandler = null;
    public static CareerViewHolder defaultHandler = null;
    /**
     * The three defaults below are apply-to-all holders from registerFallback, each skipped for
     * screens in its excludedScreens.
     */
    public static DataHandler defaultDataHandler = null;
    public static EventHandler defaultEventHandler = null;
    public static ViewHandler defaultViewHandler = null;
    /**
     * Set by register for an apply-to-all ViewHandler or one with no screen list; it has top
     * priority in findViewHandler.
     */
    public static ViewHandler globalViewHandler = null;
    public static ViewHandler defaultGlobalHandler = null;

    /**
     * Example: with globalViewHandler set and globalNames holding "Login", "Home" gets
     * globalViewHandler at once, while "Login" falls through to viewRules and the later defaults,
     * and null comes back if none match.
     */
    public static ViewHandler findViewHandler(String screenName) {
        if (globalViewHandler != null && !globalNames.contains(screenName)) {
            return globalViewHandler;
        }

        if (viewRules.containsKey(screenName)) {
            return viewRules.get(screenName);
        }

        if (defaultViewHandler != null) {
            return defaultViewHandler;
        }

        if (defaultGlobalHandler != null && !defaultGlobalHandler.excludedScreens.contains(screenName)) {
            return defaultGlobalHandler;
        }

        if (pinnedViewRules.containsKey(screenName)) {
            return pinnedViewRules.get(screenName);
        }

        return null;
    }

    /**
     * Sorts a holder by shape: apply-to-all, a screen list, or no list. A second registration for
     * the same screen overwrites the first, and unregister never touches these tables.
     */
    public static void register(CareerViewHolder holder) {
        if (holder.appliesToAll()) {
            if (holder.getClass() == ViewHandler.class) {
                // Here the listed screens are exceptions, not targets: findViewHandler uses this
                // handler for every screen that is not listed.
                globalNames.addAll(holder.getScreens());
                globalViewHandler = (ViewHandler) holder;
            } else {
                for (String screen : (List<String>) holder.getScreens()) {
                    globalRules.put(screen, holder);
                }
                defaultHandler = holder;
            }
        } else if (holder.getScreens() != null) {
            for (String screen : (List<String>) holder.getScreens()) {
                if (holder.getClass() == DataHandler.class) {
                    dataRules.put(screen, (DataHandler) holder);
                } else if (holder.getClass() == EventHandler.class) {
                    eventRules.put(screen, (EventHandler) holder);
                } else if (holder.getClass() == ViewHandler.class) {
                    viewRules.put(screen, (ViewHandler) holder);
                }
            }
        } else if (holder.getClass() == ViewHandler.class) {
            // With no screen list only a ViewHandler is kept; a DataHandler or EventHandler
            // without screens is ignored by register.
            globalViewHandler = (ViewHandler) holder;
        }
    }

    /**
     * Example: with fallbackHandler set and "Cart" in dataRules, "Cart" gets its dataRules entry,
     * since per-screen tables are checked before the fallback and the defaults.
     */
    public static CareerViewHolder findHandler(String screenName) {
        // hasHandler tests the same eight candidates as the checks below, so this returns null in
        // the same cases the final return would.
        if (!hasHandler(screenName)) {
            return null;
        }

        if (defaultHandler != null && !globalRules.containsKey(screenName)) {
            return defaultHandler;
        }

        if (dataRules.containsKey(screenName)) {
            return dataRules.get(screenName);
        }

        if (eventRules.containsKey(screenName)) {
            return eventRules.get(screenName);
        }

        if (fallbackHandler != null) {
            return fallbackHandler;
        }

        if (defaultDataHandler != null && !defaultDataHandler.excludedScreens.contains(screenName)) {
            return defaultDataHandler;
        }

        if (defaultEventHandler != null && !defaultEventHandler.excludedScreens.contains(screenName)) {
            return defaultEventHandler;
        }

        if (pinnedDataRules.containsKey(screenName)) {
            return pinnedDataRules.get(screenName);
        }

        if (pinnedEventRules.containsKey(screenName)) {
            return pinnedEventRules.get(screenName);
        }

        return null;
    }

    /**
     * A null holder is ignored. With a screen list the holder becomes a per-class default when it
     * applies to all, or a pinned entry per screen otherwise; without one it replaces
     * defaultViewHandler or fallbackHandler, except that an EventHandler never displaces a
     * DataHandler already in fallbackHandler.
     */
    public static void registerFallback(CareerViewHolder holder) {
        if (holder == null) {
            return;
        }

        if (holder.getScreens() != null) {
            if (holder.appliesToAll()) {
                if (holder.getClass() == DataHandler.class) {
                    defaultDataHandler = (DataHandler) holder;
                } else if (holder.getClass() == EventHandler.class) {
                    defaultEventHandler = (EventHandler) holder;
                } else if (holder.getClass() == ViewHandler.class) {
                    defaultGlobalHandler = (ViewHandler) holder;
                }
            } else {
                for (String screen : (List<String>) holder.getScreens()) {
                    if (holder.getClass() == DataHandler.class) {
                        pinnedDataRules.put(screen, (DataHandler) holder);
                    } else if (holder.getClass() == EventHandler.class) {
                        pinnedEventRules.put(screen, (EventHandler) holder);
                    } else if (holder.getClass() == ViewHandler.class) {
                        pinnedViewRules.put(screen, (ViewHandler) holder);
                    }
                }
            }
        } else if (fallbackHandler != null && fallbackHandler.getClass() == DataHandler.class && holder.getClass() == EventHandler.class) {
            // an event handler does not replace a data fallback
        } else if (holder.getClass() == ViewHandler.class) {
            defaultViewHandler = (ViewHandler) holder;
        } else {
            fallbackHandler = holder;
        }
    }

    /**
     * Clears the slot or entries that registerFallback would fill for a holder of the same shape,
     * without checking that they hold this holder; pinned entries are removed by screen name.
     * Without a screen list any non-view holder clears fallbackHandler, even an EventHandler that
     * registerFallback would have ignored.
     */
    public static void unregister(CareerViewHolder holder) {
        if (holder.getScreens() != null) {
            if (holder.appliesToAll()) {
                if (holder.getClass() == DataHandler.class) {
                    defaultDataHandler = null;
                } else if (holder.getClass() == EventHandler.class) {
                    defaultEventHandler = null;
                } else if (holder.getClass() == ViewHandler.class) {
                    defaultGlobalHandler = null;
                }
            } else {
                for (String screen : (List<String>) holder.getScreens()) {
                    if (holder.getClass() == DataHandler.class) {
                        pinnedDataRules.remove(screen);
                    } else if (holder.getClass() == EventHandler.class) {
                        pinnedEventRules.remove(screen);
                    } else if (holder.getClass() == ViewHandler.class) {
                        pinnedViewRules.remove(screen);
                    }
                }
            }
        } else if (holder.getClass() == ViewHandler.class) {
            defaultViewHandler = null;
        } else {
            fallbackHandler = null;
        }
    }

    /**
     * Only data and event candidates count; view handlers are never considered, and the check
     * order differs from findHandler, which does not change a yes-or-no answer.
     */
    public static boolean hasHandler(String screenName) {
        if (fallbackHandler != null) {
            return true;
        }
        if (defaultDataHandler != null) {
            DataHandler dataHandler = defaultDataHandler;
            if (!dataHandler.excludedScreens.contains(screenName)) {
                return true;
            }
        }
        if (defaultEventHandler != null) {
            EventHandler eventHandler = defaultEventHandler;
            if (!eventHandler.excludedScreens.contains(screenName)) {
                return true;
            }
        }
        if (pinnedDataRules.containsKey(screenName)) {
            return true;
        }
        if (pinnedEventRules.containsKey(screenName)) {
            return true;
        }
        // defaultHandler counts for every screen except those listed in globalRules.
        boolean hasDefaultHandler = defaultHandler != null && !globalRules.containsKey(screenName);
        return hasDefaultHandler || dataRules.containsKey(screenName) || eventRules.containsKey(screenName);
    }
}
