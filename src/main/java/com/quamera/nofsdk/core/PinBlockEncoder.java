/*
 * Builds a 255-byte PIN block in an OAEP-like layout with SHA-512. A data block made of the hashed
 * caller seed, zero padding, a 0x01 marker and the PIN bytes is XORed with a mask derived from a
 * fresh random seed. That random seed is then XORed with a mask derived from the masked block, and
 * the two results are joined. The constructor resets the shared static sizes for a 64-byte digest
 * before encoding, then keeps the block as bytes and as hex text.
 */
package com.quamera.nofsdk.core;

import com.quamera.crypto.NetsCryptoUtil;

import java.security.SecureRandom;

/**
 * To encode pin using OAEP method.
 */
public final class PinBlockEncoder {

    /**
     * Start values only; the constructor overwrites them before each encode.
     */
    public static int hashLength = 20;
    public static int maxPinLength = 214;
    public static int blockSize = 255;

    public byte[] output;
    public byte[] seed = new byte[16];
    public String hexOutput;
    /**
     * Computed once at class load as 235 from the start values; the constructor recomputes it as
     * 191.
     */
    public static int dbLength = blockSize - hashLength;

    public PinBlockEncoder(PinBlockBuilder pin, String pinSeed) throws InvalidPinException {
        hashLength = 64;
        // With blockSize 255 and hashLength 64: maxPinLength = 255 - 128 - 1 = 126 and dbLength =
        // 255 - 64 = 191.
        maxPinLength = blockSize - 2 * hashLength - 1;
        dbLength = blockSize - hashLength;
        output = new byte[blockSize];
        output = encode(pin, pinSeed);
        String str = NetsCryptoUtil.convertHexArrayToString(output);
        hexOutput=str;
    }

    public byte[] encode(PinBlockBuilder pin, String pinSeed) throws InvalidPinException {
        Byte[] pinValues = new Byte[maxPinLength];
        byte[] localPin = new byte[maxPinLength];
        byte[] dataBlock = new byte[dbLength], maskDb = new byte[dbLength], maskedDb = new byte[dbLength];
        byte[] maskSeed = new byte[hashLength], seedMask = new byte[hashLength], maskedSeed = new byte[hashLength];
        byte[] seedHash = new byte[hashLength];

        int len = pin.position;
        // The length comes from pin.position and must be 17..126 bytes once the constructor has
        // run.
        if (len < 17 || len > maxPinLength) {
            throw new InvalidPinException("Error no : 31 Invalid PIN message length");

        }

        int ctr = pin.blocks.size();

        for (int i = 0; i < ctr; i++) {
            pinValues[i] = (Byte) pin.blocks.elementAt(i);
        }

        SecureRandom sr = new SecureRandom();

        seed = NetsCryptoUtil.hexStringToByteArray(pinSeed);
        Digest hashFunction;
        hashFunction = new Digest("SHA-512");

        seedHash = hashFunction.hash(seed);

        PinUtil.fillBytes(dataBlock, (byte) 0x00);
        System.arraycopy(seedHash, 0, dataBlock, 0, hashLength);
        // Reduces to dbLength - len - 1, so the PIN ends on the last byte; for len 17 the marker
        // sits at 173 and the PIN fills 174..190.
        int index = dbLength - hashLength - len - 1 + hashLength;

        dataBlock[index] = 1;
        index += 1;

        for (int g = 0; g < len; g++) {
            localPin[g] = pinValues[g];
        }

        System.arraycopy(localPin, 0, dataBlock, index, len);

        sr.nextBytes(maskSeed);

        generateMask(maskSeed, maskDb, dbLength);
        xor(dataBlock, maskDb, maskedDb);
        generateMask(maskedDb, seedMask, hashLength);
        xor(maskSeed, seedMask, maskedSeed);

        // The 64-byte masked seed comes first, then the 191-byte masked block.
        System.arraycopy(maskedSeed, 0, output, 0, hashLength);
        System.arraycopy(maskedDb, 0, output, hashLength, dbLength);

        return output;
    }

    public void generateMask(byte mgfSeed[], byte mask[], int maskLen) {

        byte Cbytes[] = new byte[blockSize];
        byte hash[] = new byte[hashLength];
        int i = 0;
        int seedLen = mgfSeed.length;
        // Digests needed, rounded up: for maskLen 191, 191 / 64 = 2 with remainder 63, so 3
        // digests, the last copied for only 63 bytes.
        int mdlen = maskLen / hashLength;
        // length of the last, partial chunk
        int remainder = maskLen - mdlen * hashLength;
        if (remainder > 0) {
            mdlen++;
        }

        int arrayLen = seedLen + 4;
        byte arrayToHash[] = new byte[arrayLen];

        for (int c = 0; c < mdlen; c++) {
            // big-endian counter placed after the seed
            int cl = (c & 0xff000000) >>> 24;
            Cbytes[seedLen] = (byte) cl;
            cl = (c & 0x00ff0000) >>> 16;
            Cbytes[seedLen + 1] = (byte) cl;
            cl = (c & 0x0000ff00) >>> 8;
            Cbytes[seedLen + 2] = (byte) cl;
            cl = (c & 0x000000ff);
            Cbytes[seedLen + 3] = (byte) cl;

            System.arraycopy(mgfSeed, 0, Cbytes, i, seedLen);
            System.arraycopy(Cbytes, 0, arrayToHash, 0, arrayLen);

            Digest hashFunctiong = new Digest("SHA-512");
            hash = hashFunctiong.hash(arrayToHash);

            int maskLenLim = hashLength;
            if (c == mdlen - 1 && remainder > 0) {
                maskLenLim = remainder;
            }
            System.arraycopy(hash, 0, mask, c * hashLength, maskLenLim);

        }
    }

    /**
     * Loops over b1's length, so b2 and b3 must be at least that long.
     */
    public void xor(byte[] b1, byte b2[], byte b3[]) {

        for (int id = 0, ie = b1.length; id < ie; id++) {
            b3[id] = (byte) (b1[id] ^ b2[id]);
        }

    }

    public byte[] getOutput() {
        // Returns a copy so callers cannot change the stored block.
        return output.clone();
    }

}
