package core.text;

/**
 * First-strong algorithm: the first character with a strong direction decides.
 */
public final class TextDirectionAlgorithm {
    public static final int STATE_TRUE = 0;
    public static final int STATE_FALSE = 1;
    public static final int STATE_UNKNOWN = 2;
    public static final TextDirectionAlgorithm INSTANCE = new TextDirectionAlgorithm();

    private TextDirectionAlgorithm() {
    }

    public int checkRtl(CharSequence cs, int start, int count) {
        int result = STATE_UNKNOWN;
        for (int i = start, end = start + count; i < end && result == STATE_UNKNOWN; i++) {
            switch (Character.getDirectionality(cs.charAt(i))) {
                case Character.DIRECTIONALITY_LEFT_TO_RIGHT:
                    result = STATE_FALSE;
                    break;
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT:
                case Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC:
                    result = STATE_TRUE;
                    break;
                default:
                    break;
            }
        }
        return result;
    }
}
