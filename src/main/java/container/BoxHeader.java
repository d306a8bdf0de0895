package container;

import java.nio.ByteBuffer;

import boxes.Parent;
import bytes.AsciiEncoder;

/**
 * A plain box header: 32-bit size (header included) and the four-letter type.
 */
public final class BoxHeader implements Parent {
    public final String fourcc;

    public BoxHeader(String fourcc) {
        this.fourcc = fourcc;
    }

    @Override
    public String getFourcc() {
        return fourcc;
    }

    @Override
    public void write(ByteBuffer out, long bodySize) {
        out.putInt((int) (bodySize + 8));
        out.put(AsciiEncoder.encode(fourcc));
    }
}
