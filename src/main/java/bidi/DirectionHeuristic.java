package bidi;

import androidx.core.text.TextDirectionHeuristicCompat;

import java.nio.CharBuffer;

import core.text.TextDirectionAlgorithm;

/**
 * A text direction heuristic: the algorithm decides from the text; without one, or when the text
 * has no strong character, the default direction given here applies.
 */
public final class DirectionHeuristic implements TextDirectionHeuristicCompat {
    private final TextDirectionAlgorithm algorithm;
    private final boolean defaultIsRtl;

    public DirectionHeuristic(TextDirectionAlgorithm algorithm, boolean defaultIsRtl) {
        this.algorithm = algorithm;
        this.defaultIsRtl = defaultIsRtl;
    }

    /**
     * Checks the first count characters of the text.
     */
    public boolean isRtl(CharSequence cs, int count) {
        return isRtl(cs, 0, count);
    }

    @Override
    public boolean isRtl(char[] array, int start, int count) {
        return isRtl(CharBuffer.wrap(array), start, count);
    }

    @Override
    public boolean isRtl(CharSequence cs, int start, int count) {
        if (cs == null || start < 0 || count < 0 || cs.length() - count < start) {
            throw new IllegalArgumentException();
        }
        if (algorithm == null) {
            return defaultIsRtl;
        }
        switch (algorithm.checkRtl(cs, start, count)) {
            case TextDirectionAlgorithm.STATE_TRUE:
                return true;
            case TextDirectionAlgorithm.STATE_FALSE:
                return false;
            default:
                return defaultIsRtl;
        }
    }
}
