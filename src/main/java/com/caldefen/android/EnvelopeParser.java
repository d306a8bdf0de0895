package com.caldefen.android;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public final class EnvelopeParser {
    private static int reserved;
    public byte[] key;
    public byte[] payload;
    private long sessionId;
    public String header;
    public byte mode;

    private final byte[] iv = new byte[16];
    private int payloadOffset;
    private JSONObject json;

    private final static byte[] scrambleTable = new byte[] {
        (byte)0x4B, (byte)0x9B, (byte)0x29, (byte)0x93, (byte)0x9,  (byte)0x0,  (byte)0xF3, (byte)0xE,  (byte)0xF1, (byte)0x3A, (byte)0x1A, (byte)0xD,  (byte)0xF9, (byte)0x7,  (byte)0x4,  (byte)0xEE,
        (byte)0xE,  (byte)0x45, (byte)0xBC, (byte)0x3,  (byte)0xED, (byte)0xF,  (byte)0x2B, (byte)0x1A, (byte)0xF3, (byte)0x3C, (byte)0x1A, (byte)0xFC, (byte)0x39, (byte)0x1A, (byte)0x6,  (byte)0xEC,
        (byte)0x3F, (byte)0x1A, (byte)0x11, (byte)0xF3, (byte)0xFF, (byte)0xA,  (byte)0xFA, (byte)0x1,  (byte)0x34, (byte)0x1A, (byte)0xEA, (byte)0x2,  (byte)0xF9, (byte)0xD,  (byte)0xED,  (byte)0xFF,
        (byte)0x3,  (byte)0xD,
    };

    public EnvelopeParser(byte[] raw) {
        byte[] buffer = CryptoUtils.base64Decode(Arrays.copyOfRange(raw, 0, raw.length - 2));
        try {
            ByteBuffer bb = ByteBuffer.wrap(buffer);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            key = new byte[32];
            header = "" + (bb.get() & 0xFF) + decodeString(scrambleTable[11], 23, 72) + (bb.get() & 0xFF) + decodeString(scrambleTable[11], 23, 72) + (bb.get() & 0xFF) + decodeString(scrambleTable[11], 23, 72) + (bb.get() & 0xFF);
            mode = bb.get();
            sessionId = bb.getLong();
            bb.get(key);
            payloadOffset = bb.getInt();
            System.arraycopy(buffer, payloadOffset + 49, iv, 0, 16);
            payload = new byte[buffer.length - (payloadOffset + 49)];
            System.arraycopy(buffer, payloadOffset + 49, payload, 0, payload.length);
        } catch (ArrayIndexOutOfBoundsException ae) {
            // retry with the 48-byte key layout
            ByteBuffer bb2 = ByteBuffer.wrap(buffer);
            bb2.order(ByteOrder.LITTLE_ENDIAN);
            key = new byte[48];
            header = "" + (bb2.get() & 0xFF) + decodeString(scrambleTable[11], 23, 72) + (bb2.get() & 0xFF) + decodeString(scrambleTable[11], 23, 72) + (bb2.get() & 0xFF) + decodeString(scrambleTable[11], 23, 72) + (bb2.get() & 0xFF);
            mode = bb2.get();
            sessionId = bb2.getLong();
            bb2.get(key);
            payloadOffset = bb2.getInt();
            System.arraycopy(buffer, payloadOffset + 65, iv, 0, 16);
            payload = new byte[buffer.length - (payloadOffset + 65)];
            System.arraycopy(buffer, payloadOffset + 65, payload, 0, payload.length);
        }
    }

    private static String decodeString(int skip, int seed, int offset) {
        int val = 0x76 - offset;
        byte[] s = new byte[14 - (int)skip];
        int limit = 0xD - (int)skip;
        int i = 0;
        int tblIdx = seed + 4;
        for (;;) {
            s[i] = (byte)val;
            if (i == limit) break;
            val -= scrambleTable[tblIdx];
            tblIdx++;
            i++;
        }
        return new String(s, 0).intern();
    }

    public final JSONObject decrypt(byte[] keyBytes) {
        byte[] dec = CryptoUtils.decryptPayload(payload, keyBytes);
        try {
            json = new JSONObject(new String(dec, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            // keep the previously parsed result
        }
        return json;
    }
}
