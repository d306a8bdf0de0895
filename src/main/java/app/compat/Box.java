package app.compat;

import java.nio.ByteBuffer;

import boxes.Parent;

/**
 * An MP4 box: a header, then a body that subclasses write.
 */
public abstract class Box {
    public final Parent header;

    protected Box(Parent header) {
        this.header = header;
    }

    /**
     * Writes the header, then the body, and fills in the header's size afterwards.
     */
    public void write(ByteBuffer out) {
        ByteBuffer headerAt = out.duplicate();
        out.position(out.position() + 8);
        writeTo(out);
        header.write(headerAt, out.position() - headerAt.position() - 8);
    }

    public void writeTo(ByteBuffer out) {
        writeBody(out);
    }

    public void writeBody(ByteBuffer out) {
    }

    public void appendTo(StringBuilder sb) {
        sb.append("{\"tag\":\"").append(header == null ? "" : header.getFourcc()).append("\"}");
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        appendTo(sb);
        return sb.toString();
    }
}
