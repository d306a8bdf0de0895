package com.quamera.nofsdk.model;

/**
 * Table 01 of the registration result (ISO 8583 field 126): processing code, terminal, RRN,
 * date (MMDD), time, amount, approval code and a reserved part, each as the host sent it.
 * toTlvString gives "01", the data length in 4 digits, then the data; a null part is left out.
 */
public class S126Table01 {

    private final String[] parts;

    public S126Table01(String procCode, String tid, String rrn, String date, String time, String amount,
                       String authCode, String reserved) {
        parts = new String[]{procCode, tid, rrn, date, time, amount, authCode, reserved};
    }

    public String toTlvString() {
        return S126Table02.table("01", parts);
    }

    public String toDebugString() {
        return "S126Table01{procCode=" + parts[0] + ", tid=" + parts[1] + ", rrn=" + parts[2] + ", date=" + parts[3]
                + ", time=" + parts[4] + ", amount=" + parts[5] + ", authCode=" + parts[6] + "}";
    }
}
