package app.compat;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Where a recording is written: a channel that can also seek back (to patch box sizes).
 */
public interface SeekableOutput {
    int write(ByteBuffer buffer) throws IOException;

    long position() throws IOException;

    SeekableOutput setPosition(long position) throws IOException;
}
