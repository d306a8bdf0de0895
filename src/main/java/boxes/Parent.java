package boxes;

import java.nio.ByteBuffer;

/**
 * The header of an MP4 box: its four-letter type, written before the body with the box's size.
 */
public interface Parent {
    String getFourcc();

    /**
     * Writes the 8-byte header (size, then type) for a body of bodySize bytes.
     */
    void write(ByteBuffer out, long bodySize);
}
