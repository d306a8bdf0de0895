package androidx.core.os;

/**
 * String helpers the generated args classes call for their toString: a builder's text with a
 * value and a suffix appended.
 */
public final class k_2 {

    private k_2() {
    }

    /** Appends value, then suffix, and returns the text. */
    public static String u(StringBuilder builder, boolean value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
