package com.quamera.nofsdk.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class TimestampFormatter {
    /**
     * Builds a new formatter on each call, so calls share no formatter state. The result is a
     * 14-digit (ASCII, whatever the app's language) local time, year first down to seconds.
     */
    public static String formatTimestamp(Date date) {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date);
    }
}
