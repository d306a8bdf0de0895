package com.quamera.nofsdk.model;

import java.util.Locale;

/**
 * Table 02 of the registration result (ISO 8583 field 126): the device's location and identity,
 * each part already padded to its width by RegistrationHelper.
 */
public class S126Table02 {

    private final String[] parts;

    public S126Table02(String locationType, String source, String deviceId, String latitude, String longitude,
                       String publicIp, String reserved) {
        parts = new String[]{locationType, source, deviceId, latitude, longitude, publicIp, reserved};
    }

    public String toTlvString() {
        return table("02", parts);
    }

    public String toDebugString() {
        return "S126Table02{type=" + parts[0] + ", source=" + parts[1] + ", device=" + parts[2] + ", lat=" + parts[3]
                + ", long=" + parts[4] + ", ip=" + parts[5] + "}";
    }

    static String table(String id, String[] parts) {
        StringBuilder data = new StringBuilder();
        for (String part : parts) {
            if (part != null) {
                data.append(part);
            }
        }
        return id + String.format(Locale.US, "%04d", data.length()) + data;
    }
}
