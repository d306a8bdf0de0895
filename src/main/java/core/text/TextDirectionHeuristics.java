/*
 * Holds four shared DirectionHeuristic instances: ltr and rtl with no algorithm, and
 * firstStrongLtr and firstStrongRtl built on TextDirectionAlgorithm.INSTANCE, each paired with a
 * false or true flag.
 */
package core.text;

import bidi.DirectionHeuristic;

public abstract class TextDirectionHeuristics {
    public static final DirectionHeuristic ltr = new DirectionHeuristic(null, false);
    public static final DirectionHeuristic rtl = new DirectionHeuristic(null, true);
    public static final DirectionHeuristic firstStrongLtr;
    public static final DirectionHeuristic firstStrongRtl;

    static {
        TextDirectionAlgorithm textDirectionAlgorithm = TextDirectionAlgorithm.INSTANCE;
        firstStrongLtr = new DirectionHeuristic(textDirectionAlgorithm, false);
        firstStrongRtl = new DirectionHeuristic(textDirectionAlgorithm, true);
    }
}
