package com.quamera.nofsdk;

/**
 * The SDK's resource ids under the names its screens use: the same fields as R.
 */
public final class ResourceIds {

    private ResourceIds() {
    }

    public static final class array extends android.gozayaan.hometown.R.array {
    }

    public static final class id extends android.gozayaan.hometown.R.id {
    }

    public static final class layout extends android.gozayaan.hometown.R.layout {
    }

    public static final class styleable extends android.gozayaan.hometown.R.styleable {
    }

    public static final class xml extends android.gozayaan.hometown.R.xml {
    }
}
