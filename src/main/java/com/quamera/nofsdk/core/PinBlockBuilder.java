package com.quamera.nofsdk.core;

import java.util.Vector;

/**
 * Builds a PIN block in a 126-byte buffer: control byte 1, then the encoded PIN bytes, then the
 * random number packed two hex digits per byte.
 */
public final class PinBlockBuilder {
    // Buffer to build and return the PIN block data
    public byte[] buffer;

    /**
     * Static and overwritten with 126 by every constructor, so 214 holds only until the first
     * instance is built, and then for all instances.
     */
    public static int maxLength = 214;
    // Position for writing next data.
    public int position;
    public Vector blocks;

    public PinBlockBuilder(PinBlock pinData, String randomNumber) throws PinBlockException {
        // Upper bound for the PIN block, the same as the buffer size
        maxLength = 126;

        // Pin length + random number length + control field length = total PIN block length
        buffer = new byte[126];
        // Control field
        buffer[0] = 1 & 255;
        // Writing starts after the one-byte control field.
        position = 1;

        try {
            // The PIN must be appended first: appendHexDigits measures the space left from
            // position.
            appendData(pinData);
            appendHexDigits(randomNumber);

            // The Vector gets only the written prefix (position bytes), not the whole 126-byte
            // buffer.
            this.blocks = new Vector(position);
            addBytesToVector(buffer, blocks, position);
        } catch (ArrayIndexOutOfBoundsException exception) {
            // An index error from the copies, such as a PIN length larger than the buffer space,
            // is reported as an invalid PIN length.
            throw new PinBlockException("Error no : 10 - Invalid PIN length");

        }
    }

    /**
     * Append encoded PIN
     *
     * @param pinData encoded pin object
     */
    public final void appendData(PinBlock pinData) {
        // Length of the encoded PIN
        int lengthOfPin = pinData.byteLength;
        byte[] destArray = (byte[]) pinData.pinBlock.clone();
        // Append encoded PIN
        System.arraycopy(destArray, 0, buffer, position, lengthOfPin);
        // The PIN block's byte length is used both for the copy and for advancing position.
        position += lengthOfPin;
    }

    /**
     * Append hex digits to PIN Block
     *
     * @param hexDigits random number
     * @throws PinBlockException to handle pin block errors
     */
    public final void appendHexDigits(String hexDigits) throws PinBlockException {
        if (hexDigits == null)
            throw new PinBlockException("Error no : 22 - Invalid Random Number String");

        int digits = hexDigits.length();
        // Rounds up, so an odd count fails the evenness check below: 17 digits gives 9 bytes, and
        // 9 * 2 = 18 != 17.
        int lengthOfBytes = (digits + 1) / 2;
        // With a 1-byte control field and an 8-byte PIN, 117 bytes remain, so at most 234 digits
        // fit.
        int maxBytes = maxLength - position;

        // Random number needs at least 16 digits, must fit in the remaining buffer and have an even number of digits.
        if (digits < 16 || digits > (maxBytes * 2) || digits != (lengthOfBytes * 2))
            throw new PinBlockException("Error no : 21 - Invalid Random Number String length");

        int length = hexDigits.length();
        int buffcount = 0;
        for (int i = 0; i < length; ) {
            // Character.digit accepts either case and returns -1 for a non-hex character; "A5"
            // packs to 0xA5.
            int high = Character.digit(hexDigits.charAt(i), 16);
            if (high != -1) {
                high <<= 4;

                if (++i >= length) {
                    // A trailing single digit is padded with 0xF
                    buffer[buffcount + position] = (byte) (high | 0x0F);
                    i++;
                } else {
                    int low = Character.digit(hexDigits.charAt(i), 16);
                    if (low != -1) {
                        buffer[buffcount + position] = (byte) (high | low);
                        i++;
                    } else {
                        // randomnumbers contain invalid hex code, throw exception.
                        throw new PinBlockException("Error no : 22 - Invalid Random Number String");
                    }
                }

            } else {
                // randomnumbers contain invalid hex code, throw exception.
                throw new PinBlockException("Error no : 22 - Invalid Random Number String");
            }
            ++buffcount;
        }

        // position advances only after every digit is packed, so a rejected string leaves it
        // unchanged.
        position += lengthOfBytes;
    }

    /**
     * Add bytes to the Vector
     */
    public final void addBytesToVector(byte[] b, Vector bViter, int l) {
        for (int i = 0; i < l; i++) {
            bViter.addElement(new Byte(b[i]));
        }
    }
}
