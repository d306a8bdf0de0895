/*
 * Builds an hdlr box whose body carries the handler type and name strings.
 */
package app.compat;

import java.nio.ByteBuffer;

import bytes.AsciiEncoder;
import container.BoxHeader;

public final class HandlerBox extends FullBox {
 
    public final String handlerName;
    public final String handlerType;
 
    public HandlerBox(final String handlerType, final String handlerName) {
        super(new BoxHeader("hdlr"));
 
        this.handlerType = handlerType;
        this.handlerName = handlerName;
    }
 
    @Override
    public final void writeBody(final ByteBuffer out) {
        out.putInt(this.flags &0x00FFFFFF);
        out.put(AsciiEncoder.encode(this.handlerType));
        out.put(AsciiEncoder.encode(this.handlerName));
        out.put(AsciiEncoder.encode("appl"));
        out.putInt(0);
        out.putInt(0);
        out.put(AsciiEncoder.encode(""));
    }
}
