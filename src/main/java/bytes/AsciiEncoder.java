package bytes;

import java.nio.charset.StandardCharsets;

public final class AsciiEncoder {
    private AsciiEncoder() {
    }

    /**
     * The string's bytes in US-ASCII (MP4 box types and names).
     */
    public static byte[] encode(String text) {
        return text.getBytes(StandardCharsets.US_ASCII);
    }
}
