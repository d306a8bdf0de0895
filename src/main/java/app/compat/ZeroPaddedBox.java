/*
 * Full box whose body is only flags and zeros.
 */
package app.compat;

import java.nio.ByteBuffer;

import container.BoxHeader;

public final class ZeroPaddedBox extends FullBox {
    
    @Override
    public final void writeBody(final ByteBuffer out) {
        out.putInt(this.flags & 0x00FFFFFF);
        out.putShort((short)0);
        out.putShort((short)0);
    }

    public ZeroPaddedBox(final BoxHeader header) {
        super(header);
    }
}
