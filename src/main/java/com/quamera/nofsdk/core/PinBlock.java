/*
 * Builds a PIN block from an alphanumeric PIN of 4 to 30 characters. The first byte is a fixed
 * header byte, the second is the length, then come the PIN character bytes, and all remaining
 * bytes are 255.
 */
package com.quamera.nofsdk.core;

public final class PinBlock {
    public byte[] pinBlock;
    public int pinLength;
    public int blockCount;
    public int byteLength;

    public PinBlock(String pin) throws PinCryptoException {
        setPin(pin);
    }

    public final void setPin(String pin) throws PinCryptoException {
        byte[] pinNoBytes = new byte[30];
        if (pin == null) {
            throw new PinCryptoException("Error no : 11 - Invalid PIN String");
        }
        pinLength = pin.length();
        // Lengths outside 4..30 are rejected, which keeps pinNoBytes and the largest block within
        // 32 bytes.
        if (pinLength > 30 || pinLength < 4) {
            throw new PinCryptoException("Error no : 10 - Invalid PIN length");
        }
        char ch;
        for (int i = 0; i < pinLength; i++) {
            ch = pin.charAt(i);
            // isLetterOrDigit also accepts non-ASCII letters and digits; the byte cast keeps only
            // the low 8 bits of each char.
            if (Character.isLetterOrDigit(ch)) {
                pinNoBytes[i] = (byte) ch;
            } else {
                throw new PinCryptoException("Error no : 11 - Invalid PIN String");
            }
        }
        // Two header bytes plus the PIN, rounded up to whole 8-byte blocks.
        if (pinLength <= 6) {
            blockCount = 1;
        } else {
            // Examples: 6 chars gives 1 block (8 bytes); 7 or 14 gives 2 blocks (16 bytes); 15
            // gives 3 blocks; 23 to 30 gives 4 blocks (32 bytes).
            blockCount = ((pinLength - 7) / 8) + 2;
        }
        byteLength = blockCount * 8;
        if (blockCount == 1) {
            pinBlock = new byte[8];
        } else if (blockCount == 2) {
            pinBlock = new byte[16];
        } else if (blockCount == 3) {
            pinBlock = new byte[24];
        } else {
            pinBlock = new byte[32];
        }
        // Prefilling with 255 leaves every byte after the PIN at that value.
        PinUtil.fillBytes(pinBlock, 255);
        pinBlock[0] = (byte) -63;
        pinBlock[1] = (byte) pinLength;
        System.arraycopy(pinNoBytes, 0, pinBlock, 2, pinLength);
    }
}
