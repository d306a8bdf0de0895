/*
 * Starts a movie file in one write: the movie header, an 8-byte wide atom, then an mdat header
 * whose 64-bit size is left as 0, with its buffer offset kept in mdatStart. It also holds the
 * output, a sequence number starting at 1 and an empty sample list.
 */
package app.compat;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;

import bytes.AsciiEncoder;

public final class MdatWriter {
        public int sequenceNumber = 1;
        public final long mdatStart;
        public final SeekableOutput output;
        public final ArrayList samples = new ArrayList();

        public MdatWriter(final SeekableOutput output, final MovieFileHeader movie) throws IOException {
            this.output = output;

            ByteBuffer header = ByteBuffer.allocate(1024);

            // All of this must fit in 1024 bytes, so a movie header over 1000 bytes would overflow
            // the buffer.
            movie.write(header);

            // First write 8 byte atom header
            header.putInt((int)8);
            header.put(AsciiEncoder.encode("wide"));

            // Now we can write the mdat atom header with a predefined size
            header.putInt((int)1);
            header.put(AsciiEncoder.encode("mdat"));

            this.mdatStart = header.position();
            header.putLong(0);

            ((Buffer)header).flip();
            output.write(header);
        }
    }
