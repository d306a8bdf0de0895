package com.quamera.nofsdk.core;

public final class BuilderUtil {
    public static String joinAppend(StringBuilder stringBuilder, String left, String right) {
        return androidx.core.os.k_2.t(stringBuilder, left, right);
    }
}
