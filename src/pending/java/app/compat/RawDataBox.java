package app.compat;

import java.nio.ByteBuffer;

import container.BoxHeader;
import graphics.DrawableHelper;

public final class RawDataBox extends Box {
 
    /**
     * This is null until assigned, and writeBody hands it to putBuffer unchanged.
     */
    public ByteBuffer data;
 
    public RawDataBox(final BoxHeader boxType) {
        super(boxType);
    }
 
    @Override
    public final void writeBody(final ByteBuffer out) {
        DrawableHelper.putBuffer(out, this.data);
    }
}
