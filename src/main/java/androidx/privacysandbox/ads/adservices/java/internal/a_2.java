package androidx.privacysandbox.ads.adservices.java.internal;

import android.os.Bundle;

import androidx.navigation.NavController;
import androidx.navigation.NavOptions;

/**
 * Small shared helpers the app's screens and generated args classes call: navigation, args-bundle
 * checks and a few string and number helpers.
 */
public final class a_2 {

    private a_2() {
    }

    /** Navigates to a destination or action id with the given arguments. */
    public static void w(NavController navController, int id, Bundle args) {
        navController.navigate(id, args);
    }

    /** Navigates with a one-entry bundle holding key to value. */
    public static void x(String key, boolean value, NavController navController, int id, NavOptions options) {
        Bundle args = new Bundle();
        args.putBoolean(key, value);
        navController.navigate(id, args, options);
    }

    /** Prepares an args bundle for reading and tells whether it holds key. */
    public static boolean A(Bundle bundle, String name, Class<?> argsClass, String key) {
        if (bundle == null) {
            throw new IllegalArgumentException("Argument \"" + name + "\" is null");
        }
        bundle.setClassLoader(argsClass.getClassLoader());
        return bundle.containsKey(key);
    }

    /** Joins two parts as they are: its callers' first part (DateUtils.greetingForTime) ends in its own space. */
    public static String h(String first, String second) {
        return first + second;
    }

    public static String C(String prefix, Object value) {
        return prefix + value;
    }

    /** Formats a message followed by a value. */
    public static String f(Object value, String message) {
        return message + value;
    }

    public static StringBuilder n(String value) {
        return new StringBuilder(value);
    }

    /** Linear step: (to - from) * fraction + from. */
    public static float a(float to, float from, float fraction, float base) {
        return (to - from) * fraction + base;
    }
}
