package com.quamera.nofsdk.core;

public final class StringUtils {

    public static String combine(String s1, String s2) {
        return androidx.privacysandbox.ads.adservices.java.internal.a_2.h(s1, s2);
    }
}
