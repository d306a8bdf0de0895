/*
 * Works out the bidi direction at the start and end of text and wraps text in Unicode marks and
 * embeddings for a left-to-right or right-to-left context. getEntryDirection scans forward from
 * index 0 and getExitDirection scans back from the end. Both track the depth of explicit
 * embeddings. unicodeWrap combines their results with the context flag fixed at construction to
 * choose the marks placed before and after the text. The shared LTR and RTL instances differ only
 * in that flag.
 */
package core.text;

import android.text.SpannableStringBuilder;

import bidi.DirectionHeuristic;

public final class BidiFormatter {
    public static final String LRM;
    public static final String RLM;
    public static final BidiFormatter LTR = new BidiFormatter(false);
    public static final BidiFormatter RTL = new BidiFormatter(true);
    /**
     * unicodeWrap reads this flag to choose RLM over LRM and to decide whether the text needs its
     * own embedding.
     */
    public final boolean isRtlContext;

    static {
        DirectionHeuristic defaultHeuristic = TextDirectionHeuristics.firstStrongLtr;
        LRM = Character.toString('\u200e');
        RLM = Character.toString('\u200f');
    }

    public BidiFormatter(boolean z) {
        DirectionHeuristic heuristic = TextDirectionHeuristics.ltr;
        this.isRtlContext = z;
    }

    /**
     * Direction at the start of the text: 1 for RTL, -1 for LTR, 0 if unknown.
     */
    public static int getEntryDirection(CharSequence charSequence) {
        // Codes compared below are Character directionality values: 0 is left-to-right, 1 and 2
        // are right-to-left, 9 is boundary neutral, 14 and 15 open a left-to-right embedding or
        // override, 16 and 17 open a right-to-left one, and 18 pops.
        BidiState bidiState = new BidiState(charSequence);
        bidiState.pos = 0;
        int firstNonEmptyLevel = 0;
        int embeddingDirection = 0;
        int embeddingLevel = 0;
        // A strong character at depth 0 returns at once. Any other counted character stores the
        // current depth in firstNonEmptyLevel and stops the scan, but at depth 0 that stores 0, so
        // leading neutrals are skipped.
        while (bidiState.pos < bidiState.limit && firstNonEmptyLevel == 0) {
            CharSequence text = bidiState.text;
            char charAt = text.charAt(bidiState.pos);
            bidiState.current = charAt;
            byte b;
            if (Character.isHighSurrogate(charAt)) {
                int codePointAt = Character.codePointAt(text, bidiState.pos);
                bidiState.pos = Character.charCount(codePointAt) + bidiState.pos;
                b = Character.getDirectionality(codePointAt);
            } else {
                bidiState.pos++;
                char c = bidiState.current;
                // Below 1792 the code comes from BidiState.table; higher chars go to
                // Character.getDirectionality.
                b = c < 1792 ? BidiState.table[c] : Character.getDirectionality(c);
            }
            if (b != 0) {
                if (b != 1 && b != 2) {
                    if (b == 9) {
                        continue;
                    }
                    switch (b) {
                        // The last opener seen sets embeddingDirection, which is returned if the
                        // scan stops inside it.
                        case 14:
                        case 15:
                            embeddingLevel++;
                            embeddingDirection = -1;
                            continue;
                        case 16:
                        case 17:
                            embeddingLevel++;
                            embeddingDirection = 1;
                            continue;
                        case 18:
                            embeddingLevel--;
                            embeddingDirection = 0;
                            continue;
                        default:
                            break;
                    }
                } else if (embeddingLevel == 0) {
                    return 1;
                }
            } else if (embeddingLevel == 0) {
                return -1;
            }
            firstNonEmptyLevel = embeddingLevel;
        }
        if (firstNonEmptyLevel == 0) {
            return 0;
        }
        // Example: RLE then 'a' leaves depth 1 and direction 1, so the method returns 1 even
        // though the first letter is left to right.
        if (embeddingDirection != 0) {
            return embeddingDirection;
        }
        // After a pop cleared the direction, walk back to the opener of firstNonEmptyLevel. Pops
        // raise the depth and openers lower it until one matches. Example: RLE, LRE, PDF, 'a'
        // stops at depth 1. Going back, PDF makes 2, LRE drops it to 1, and RLE matches, giving 1.
        while (bidiState.pos > 0) {
            switch (bidiState.previousDirectionality()) {
                case 14:
                case 15:
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return -1;
                    }
                    embeddingLevel--;
                    break;
                case 16:
                case 17:
                    if (firstNonEmptyLevel == embeddingLevel) {
                        return 1;
                    }
                    embeddingLevel--;
                    break;
                case 18:
                    embeddingLevel++;
                    break;
            }
        }
        return 0;
    }

    /**
     * Direction at the end of the text: 1 for RTL, -1 for LTR, 0 if unknown.
     */
    public static int getExitDirection(CharSequence charSequence) {
        BidiState bidiState = new BidiState(charSequence);
        bidiState.pos = bidiState.limit;
        int embeddingLevel = 0;
        int lastNonEmptyLevel = 0;
        while (bidiState.pos > 0) {
            // Reads the code of the char before pos; the loop ends once pos reaches 0.
            byte previousDirectionality = bidiState.previousDirectionality();
            if (previousDirectionality != 0) {
                if (previousDirectionality == 1 || previousDirectionality == 2) {
                    if (embeddingLevel == 0) {
                        return 1;
                    }
                    if (lastNonEmptyLevel == 0) {
                        lastNonEmptyLevel = embeddingLevel;
                    }
                    continue;
                }
                if (previousDirectionality == 9) {
                    continue;
                }
                switch (previousDirectionality) {
                    // An opener at lastNonEmptyLevel encloses the last content, so its direction
                    // is the answer; otherwise it closes an outer level. Example: reading RLE,
                    // 'x', PDF backward, PDF makes depth 1, 'x' records 1, and RLE matches,
                    // returning 1.
                    case 14:
                    case 15:
                        if (lastNonEmptyLevel == embeddingLevel) {
                            return -1;
                        }
                        embeddingLevel--;
                        continue;
                    case 16:
                    case 17:
                        if (lastNonEmptyLevel == embeddingLevel) {
                            return 1;
                        }
                        embeddingLevel--;
                        continue;
                    case 18:
                        embeddingLevel++;
                        continue;
                    // Other types record the depth once. At depth 0 that records 0, so trailing
                    // neutrals are passed over.
                    default:
                        if (lastNonEmptyLevel == 0) {
                            lastNonEmptyLevel = embeddingLevel;
                        }
                        continue;
                }
            } else if (embeddingLevel != 0) {
                if (lastNonEmptyLevel == 0) {
                    lastNonEmptyLevel = embeddingLevel;
                }
                continue;
            }
            return -1;
        }
        return 0;
    }

    public final SpannableStringBuilder unicodeWrap(CharSequence charSequence) {
        DirectionHeuristic heuristic = TextDirectionHeuristics.firstStrongLtr;
        // Null input gives null rather than an empty builder.
        if (charSequence == null) {
            return null;
        }
        boolean isRtl = heuristic.isRtl(charSequence, charSequence.length());
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        boolean startRtl = (!isRtl ? TextDirectionHeuristics.ltr : TextDirectionHeuristics.rtl).isRtl(charSequence, charSequence.length());
        boolean rtlContext = this.isRtlContext;
        // Prefix: LRM when the context is LTR and the text starts RTL (startRtl, or entry
        // direction 1). RLM when the context is RTL and the text is not startRtl or has entry
        // direction -1. Otherwise nothing. Example: LTR context with startRtl true gives a leading
        // LRM.
        spannableStringBuilder.append((rtlContext || !(startRtl || getEntryDirection(charSequence) == 1)) ? (rtlContext && (!startRtl || getEntryDirection(charSequence) == -1)) ? RLM : "" : LRM);
        // Text whose overall direction differs from the context is embedded. It opens with 8235
        // (U+202B, right-to-left embedding) for RTL text or 8234 (U+202A, left-to-right embedding)
        // otherwise, and closes with 8236 (U+202C, pop directional formatting).
        if (isRtl != rtlContext) {
            spannableStringBuilder.append(isRtl ? (char) 8235 : (char) 8234);
            spannableStringBuilder.append(charSequence);
            spannableStringBuilder.append((char) 8236);
        } else {
            spannableStringBuilder.append(charSequence);
        }
        boolean endRtl = (!isRtl ? TextDirectionHeuristics.ltr : TextDirectionHeuristics.rtl).isRtl(charSequence, charSequence.length());
        // The suffix follows the prefix rule, using endRtl and the exit direction.
        spannableStringBuilder.append((rtlContext || !(endRtl || getExitDirection(charSequence) == 1)) ? (rtlContext && (!endRtl || getExitDirection(charSequence) == -1)) ? RLM : "" : LRM);
        return spannableStringBuilder;
    }
}
