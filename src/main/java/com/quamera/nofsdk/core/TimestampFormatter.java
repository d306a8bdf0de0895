package com.quamera.nofsdk.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class TimestampFormatter {
    /**
     * Builds a new formatter on each call, so calls share no formatter state. The result is a
     * 14-digit local time, year first down to seconds.
     */
    public static String formatTimestamp(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(date);
    }
}
