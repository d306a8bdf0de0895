/*
 * Box whose body is an arbitrary ByteBuffer written out verbatim.
 */
package app.compat;

import java.nio.ByteBuffer;

import container.BoxHeader;

public final class RawDataBox extends Box {
 
    public ByteBuffer data;
 
    public RawDataBox(final BoxHeader boxType) {
        super(boxType);
    }
 
    @Override
    public final void writeBody(final ByteBuffer out) {
        out.put(this.data.duplicate());
    }
}
