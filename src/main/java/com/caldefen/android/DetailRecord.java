package com.caldefen.android;

public final class DetailRecord {
    public String title;
    public String description;
    public String detail;

    private static final byte[] keyX = new byte[]{
        (byte) 0x5E, (byte) 0x5F, (byte) 0xD3, (byte) 0xD6, (byte) 0x06, (byte) 0xFC, (byte) 0xE5, (byte) 0xEE,
        (byte) 0x05, (byte) 0xF9, (byte) 0xEB, (byte) 0xE6, (byte) 0xFC, (byte) 0xE5, (byte) 0xEE, (byte) 0x05,
        (byte) 0xD2, (byte) 0x17, (byte) 0xE9, (byte) 0xE7, (byte) 0xD6, (byte) 0x0D, (byte) 0xCB, (byte) 0xDC,
        (byte) 0xE6, (byte) 0x3B, (byte) 0xF7, (byte) 0xEA, (byte) 0xFB, (byte) 0xC0, (byte) 0xDC, (byte) 0xE6,
        (byte) 0x40, (byte) 0xE5, (byte) 0xFE, (byte) 0xEA, (byte) 0xCA, (byte) 0xDC
    };

    private static String decodeString(int name, int skip, int N) {
        byte[] s = new byte[8 + N * 13];
        int len = s.length;
        int valueInit = 0x54 - name * 40;
        int skipIdx = 30 - skip;
        int i = 0;
        int tblIdx = skipIdx;
        for (;;) {
            s[i] = (byte) valueInit;
            tblIdx++;
            if (i + 1 == len) {
                return new String(s, 0);
            }
            valueInit = valueInit + keyX[tblIdx] + 14;
            i++;
        }
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder();
        int skip = -keyX[6];
        return builder.append(decodeString(0, skip, skip & 5).intern()).append(title).append('\'')
                .append(decodeString(1, -keyX[9], 0).intern()).append(description).append('\'')
                .append(decodeString(1, 0, 0).intern()).append(detail).append("'}").toString();
    }
}
