package core.text;

/**
 * Walks a text one code point at a time for BidiFormatter: pos is the next index, current the
 * last char read.
 */
final class BidiState {
    /**
     * Directionality of the first 1792 chars, looked up once.
     */
    static final byte[] table = new byte[1792];

    static {
        for (int i = 0; i < table.length; i++) {
            table[i] = Character.getDirectionality(i);
        }
    }

    final CharSequence text;
    final int limit;
    int pos;
    char current;

    BidiState(CharSequence text) {
        this.text = text;
        this.limit = text.length();
    }

    /**
     * Steps back one code point and returns its directionality.
     */
    byte previousDirectionality() {
        current = text.charAt(pos - 1);
        if (Character.isLowSurrogate(current)) {
            int codePoint = Character.codePointBefore(text, pos);
            pos -= Character.charCount(codePoint);
            return Character.getDirectionality(codePoint);
        }
        pos--;
        return current < table.length ? table[current] : Character.getDirectionality(current);
    }
}
